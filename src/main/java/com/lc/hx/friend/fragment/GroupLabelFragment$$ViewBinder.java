/*
 * Binds GroupLabelFragment's required list under R.id.recycler_view and its status wrapper under
 * R.id.recycler_layout into the fragment's fields, and clears both on unbind.
 */
package com.lc.hx.friend.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.RecyclerLayout;

public class GroupLabelFragment$$ViewBinder<T extends GroupLabelFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a
    // mismatched layout fails at bind time.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'");
    target.recyclerLayout = finder.castView(view, R.id.recycler_layout, "field 'recyclerLayout'");
  }

  /**
   * Nulling the fields drops the fragment's hold on the views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.recyclerLayout = null;
  }
}
