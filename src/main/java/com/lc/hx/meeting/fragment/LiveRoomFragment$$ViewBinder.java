/*
 * Connects LiveRoomFragment's recyclerView and xrefreshview fields to the views with those ids
 * when binding, failing with the field name if either is absent, and sets both back to null on
 * unbind.
 */
package com.lc.hx.meeting.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class LiveRoomFragment$$ViewBinder<T extends LiveRoomFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
    target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.xrefreshview = null;
  }
}
