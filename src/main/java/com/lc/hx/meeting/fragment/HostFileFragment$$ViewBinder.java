/*
 * Wires HostFileFragment's recyclerView and xrefreshview fields to views found by id in a layout,
 * and clears them again. bind asks the Finder for each view as required, so a missing id fails
 * with the quoted field name, then casts it to the field's type; unbind sets both fields back to
 * null.
 */
package com.lc.hx.meeting.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;

/**
 * <p>类名称: HostFileFragment$$ViewBinder </p>
 */
public class HostFileFragment$$ViewBinder<T extends com.lc.hx.meeting.fragment.HostFileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
    target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.xrefreshview = null;
  }
}
