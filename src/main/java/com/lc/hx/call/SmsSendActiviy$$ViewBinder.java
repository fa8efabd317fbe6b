/*
 * Looks up the four views that SmsSendActiviy uses in the source and assigns them to its
 * package-visible fields. findRequiredView throws when an id is absent, and the quoted field name
 * goes into that error message. castView converts each view to its field's type.
 */
package com.lc.hx.call;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class SmsSendActiviy$$ViewBinder<T extends com.lc.hx.call.SmsSendActiviy> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.edit_content, "field 'editContent'");
    target.editContent = finder.castView(view, R.id.edit_content, "field 'editContent'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.tv_self_phone, "field 'tvSelfPhone'");
    target.tvSelfPhone = finder.castView(view, R.id.tv_self_phone, "field 'tvSelfPhone'");
  }

  /**
   * Clears the same four fields that bind sets, so the activity drops its references to the views.
   */
  @Override
  public void unbind(final T target) {
    target.recyclerView = null;
    target.editContent = null;
    target.tvDesc = null;
    target.tvSelfPhone = null;
  }
}
