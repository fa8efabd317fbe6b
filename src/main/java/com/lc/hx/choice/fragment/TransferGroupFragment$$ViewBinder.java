/*
 * Fills the two view fields of a TransferGroupFragment from its layout by id, failing if either
 * view is absent. unbind sets both fields back to null.
 */
package com.lc.hx.choice.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class TransferGroupFragment$$ViewBinder<T extends TransferGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, so an error for a missing view can point to
    // it.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'");
    target.recyclerLayout = finder.castView(view, R.id.recycler_layout, "field 'recyclerLayout'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.recyclerLayout = null;
  }
}
