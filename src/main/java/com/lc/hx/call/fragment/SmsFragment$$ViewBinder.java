/*
 * Binds the fragment's two required views, the recycler list and its status wrapper, from the
 * inflated layout onto the target's fields, and clears both fields again on unbind.
 */
package com.lc.hx.call.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.RecyclerLayout;

public class SmsFragment$$ViewBinder<T extends SmsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'");
    target.recyclerLayout = finder.castView(view, R.id.recycler_layout, "field 'recyclerLayout'");
  }

  /**
   * Nulling both fields drops the target's references to views from a layout it no longer uses.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.recyclerLayout = null;
  }
}
