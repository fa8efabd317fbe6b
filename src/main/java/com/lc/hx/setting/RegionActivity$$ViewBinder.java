/*
 * Connects RegionActivity's five view fields to views in the given source. bind looks up each view
 * by resource ID as a required view and casts it to the field's type. unbind sets the same fields
 * back to null so the activity stops holding those views.
 */
package com.lc.hx.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class RegionActivity$$ViewBinder<T extends RegionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout without one of these IDs fails at bind
   * time instead of leaving a field null; the quoted text names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
    target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
    view = finder.findRequiredView(source, R.id.sdrFilter, "field 'sdrFilter'");
    target.sdrFilter = finder.castView(view, R.id.sdrFilter, "field 'sdrFilter'");
    view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.dialog = finder.castView(view, R.id.dialog, "field 'dialog'");
  }

  @Override public void unbind(T target) {
    target.search = null;
    target.recyclerView = null;
    target.xrefreshview = null;
    target.sdrFilter = null;
    target.dialog = null;
  }
}
