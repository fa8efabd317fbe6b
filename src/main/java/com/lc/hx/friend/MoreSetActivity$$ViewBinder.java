/*
 * Binds the llay_edit and llay_share layout views to MoreSetActivity's fields through
 * ButterKnife's required-view lookup; unbind sets both fields back to null.
 */
package com.lc.hx.friend;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MoreSetActivity$$ViewBinder<T extends MoreSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llay_edit, "field 'llayEdit'");
    target.llayEdit = finder.castView(view, R.id.llay_edit, "field 'llayEdit'");
    view = finder.findRequiredView(source, R.id.llay_share, "field 'llayShare'");
    target.llayShare = finder.castView(view, R.id.llay_share, "field 'llayShare'");
  }

  @Override public void unbind(T target) {
    target.llayEdit = null;
    target.llayShare = null;
  }
}
