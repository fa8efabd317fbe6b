/*
 * Binds the six required views of LabelSetActivity by id on bind: the rename, add, remove and
 * delete rows, plus the two text views that label the add and remove rows. Each lookup uses
 * findRequiredView, so the layout must contain all six ids, and castView converts each view to the
 * field's declared type. unbind sets every one of these fields back to null so the activity stops
 * referencing the views.
 */
package com.lc.hx.friend.label;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class LabelSetActivity$$ViewBinder<T extends LabelSetActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rlay_label_name, "field 'rlayLabelName'");
        target.rlayLabelName = finder.castView(view, R.id.rlay_label_name, "field 'rlayLabelName'");
        view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'");
        target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
        view = finder.findRequiredView(source, R.id.rlay_label_add, "field 'rlayLabelAdd'");
        target.rlayLabelAdd = finder.castView(view, R.id.rlay_label_add, "field 'rlayLabelAdd'");
        view = finder.findRequiredView(source, R.id.tv_remove, "field 'tvRemove'");
        target.tvRemove = finder.castView(view, R.id.tv_remove, "field 'tvRemove'");
        view = finder.findRequiredView(source, R.id.rlay_label_remove, "field 'rlayLabelRemove'");
        target.rlayLabelRemove = finder.castView(view, R.id.rlay_label_remove, "field 'rlayLabelRemove'");
        view = finder.findRequiredView(source, R.id.rlay_label_delete, "field 'rlayLabelDelete'");
        target.rlayLabelDelete = finder.castView(view, R.id.rlay_label_delete, "field 'rlayLabelDelete'");
    }

    /**
     * Clears exactly the six fields that bind filled.
     */
    @Override public void unbind(T target) {
        target.rlayLabelName = null;
        target.tvAdd = null;
        target.rlayLabelAdd = null;
        target.tvRemove = null;
        target.rlayLabelRemove = null;
        target.rlayLabelDelete = null;
    }
}
