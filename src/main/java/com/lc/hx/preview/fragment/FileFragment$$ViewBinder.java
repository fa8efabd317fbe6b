/*
 * Sets FileFragment's recyclerView field to the recycler_view view found in source, and clears it
 * on unbind. The required lookup fails if that view is absent.
 */
package com.lc.hx.preview.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class FileFragment$$ViewBinder<T extends FileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
