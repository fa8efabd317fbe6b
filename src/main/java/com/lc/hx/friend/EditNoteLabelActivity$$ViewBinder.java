/*
 * Binds EditNoteLabelActivity's three @Bind fields to the views with matching ids and clears them
 * in unbind. A missing id or a view of the wrong type stops binding with the field named in the
 * error.
 */
package com.lc.hx.friend;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.ClearEditText;

public class EditNoteLabelActivity$$ViewBinder<T extends com.lc.hx.friend.EditNoteLabelActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cet_remark, "field 'cetRemark'");
    target.cetRemark = finder.castView(view, R.id.cet_remark, "field 'cetRemark'");
    view = finder.findRequiredView(source, R.id.tv_group, "field 'tvGroup'");
    target.tvGroup = finder.castView(view, R.id.tv_group, "field 'tvGroup'");
    view = finder.findRequiredView(source, R.id.llay_group, "field 'llayGroup'");
    target.llayGroup = finder.castView(view, R.id.llay_group, "field 'llayGroup'");
  }

  @Override
  public void unbind(T target) {
    // Clearing these references lets the destroyed activity release its views.
    target.cetRemark = null;
    target.tvGroup = null;
    target.llayGroup = null;
  }
}
