/*
 * Does the same job for MemberFragment's four view fields: bind finds each required view by
 * resource id in the source and casts it to the field's type, and unbind nulls all four. It
 * matches DepartFragment's binder except that it looks up no rlay_empty view.
 */
package com.lc.hx.enterprise.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class MemberFragment$$ViewBinder<T extends MemberFragment> implements ButterKnife.ViewBinder<T> {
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
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.xrefreshview = null;
    target.sdrFilter = null;
    target.dialog = null;
  }
}
