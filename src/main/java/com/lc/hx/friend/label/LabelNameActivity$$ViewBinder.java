/*
 * Looks up the required view with id edt_name in the source and puts it in the target activity's
 * edtName field on bind. On unbind it sets that field back to null so the activity no longer holds
 * the view.
 */
package com.lc.hx.friend.label;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class LabelNameActivity$$ViewBinder<T extends LabelNameActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
        target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
    }

    @Override public void unbind(T target) {
        target.edtName = null;
    }
}
