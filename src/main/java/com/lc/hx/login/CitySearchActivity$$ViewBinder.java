/*
 * ButterKnife binder for CitySearchActivity: bind requires the view with id recyclerView, casts it
 * into the activity's field, and unbind sets that field back to null.
 */
package com.lc.hx.login;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class CitySearchActivity$$ViewBinder<T extends CitySearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
