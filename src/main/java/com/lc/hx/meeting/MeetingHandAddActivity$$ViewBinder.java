/*
 * Wires the add-member screen's two text inputs. bind looks up each required view by id in the
 * source and casts it into the activity's field. unbind nulls both fields.
 */
package com.lc.hx.meeting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.ClearEditText;

public class MeetingHandAddActivity$$ViewBinder<T extends MeetingHandAddActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in ButterKnife's error if the id is absent from
        // the layout.
        view = finder.findRequiredView(source, R.id.cet_name, "field 'cetName'");
        target.cetName = finder.castView(view, R.id.cet_name, "field 'cetName'");
        view = finder.findRequiredView(source, R.id.cet_phone, "field 'cetPhone'");
        target.cetPhone = finder.castView(view, R.id.cet_phone, "field 'cetPhone'");
    }

    @Override public void unbind(T target) {
        target.cetName = null;
        target.cetPhone = null;
    }
}
