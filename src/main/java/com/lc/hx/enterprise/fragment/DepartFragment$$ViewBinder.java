/*
 * Fills DepartFragment's five view fields from the inflated layout and clears them again. bind
 * looks up each view by its resource id with findRequiredView and then casts it to the field's
 * type. The string passed with each call names the field in the failure message when a view is
 * absent or has the wrong type. unbind sets the same five fields back to null.
 */
package com.lc.hx.enterprise.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class DepartFragment$$ViewBinder<T extends DepartFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.lc.hx.R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, com.lc.hx.R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, com.lc.hx.R.id.xrefreshview, "field 'xrefreshview'");
    target.xrefreshview = finder.castView(view, com.lc.hx.R.id.xrefreshview, "field 'xrefreshview'");
    view = finder.findRequiredView(source, com.lc.hx.R.id.sdrFilter, "field 'sdrFilter'");
    target.sdrFilter = finder.castView(view, com.lc.hx.R.id.sdrFilter, "field 'sdrFilter'");
    view = finder.findRequiredView(source, com.lc.hx.R.id.dialog, "field 'dialog'");
    target.dialog = finder.castView(view, com.lc.hx.R.id.dialog, "field 'dialog'");
    view = finder.findRequiredView(source, com.lc.hx.R.id.rlay_empty, "field 'rlayEmpty'");
    target.rlayEmpty = finder.castView(view, com.lc.hx.R.id.rlay_empty, "field 'rlayEmpty'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.xrefreshview = null;
    target.sdrFilter = null;
    target.dialog = null;
    target.rlayEmpty = null;
  }
}
