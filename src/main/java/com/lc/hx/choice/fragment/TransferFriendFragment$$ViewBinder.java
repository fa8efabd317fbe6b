/*
 * Wires the list, letter sidebar, letter text view and empty-state wrapper of
 * TransferFriendFragment into its fields. Each id is looked up in source and cast to the field's
 * type, and a missing view stops binding with an error naming the field.
 */
package com.lc.hx.choice.fragment;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class TransferFriendFragment$$ViewBinder<T extends TransferFriendFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    target.sdrFilter = finder.castView(finder.findRequiredView(source, R.id.sdrFilter, "field 'sdrFilter'"), R.id.sdrFilter, "field 'sdrFilter'");
    target.dialog = finder.castView(finder.findRequiredView(source, R.id.dialog, "field 'dialog'"), R.id.dialog, "field 'dialog'");
    target.recyclerLayout = finder.castView(finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
  }

  /**
   * Clears all four fields so the fragment stops holding the old views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.sdrFilter = null;
    target.dialog = null;
    target.recyclerLayout = null;
  }
}
