/*
 * ButterKnife binder for CityActivity. bind looks up the search box, list, letter sidebar and
 * letter overlay by id, failing through findRequiredView when one is missing, and casts each into
 * the activity's package-visible field. unbind sets the same four fields back to null.
 */
package com.lc.hx.login;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class CityActivity$$ViewBinder<T extends CityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.sdrFilter, "field 'sdrFilter'");
    target.sdrFilter = finder.castView(view, R.id.sdrFilter, "field 'sdrFilter'");
    view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.dialog = finder.castView(view, R.id.dialog, "field 'dialog'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity no longer refers to those views.
   */
  @Override public void unbind(T target) {
    target.search = null;
    target.recyclerView = null;
    target.sdrFilter = null;
    target.dialog = null;
  }
}
