/*
 * ButterKnife view binder for CallAccountActivity that finds the required recyclerView in the
 * source, casts it into the activity's field, and nulls that field again on unbind.
 */
package com.lc.hx.call;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lc.hx.R;

public class CallAccountActivity$$ViewBinder<T extends CallAccountActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
