/*
 * Fills AttendeeFragment's two view fields from an inflated layout and clears them again. bind
 * looks up each id as a required view and casts it to the field's type. unbind nulls both fields
 * so the fragment no longer holds the views.
 */
package com.lc.hx.meeting.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;

public class AttendeeFragment$$ViewBinder<T extends AttendeeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.xrefreshview = (XRefreshView) finder.castView((View) finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'"), R.id.xrefreshview, "field 'xrefreshview'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.xrefreshview = null;
    }
}
