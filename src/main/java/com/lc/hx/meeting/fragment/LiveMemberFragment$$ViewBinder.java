/*
 * Binds LiveMemberFragment's list and its three empty-state views from the inflated layout by id,
 * casting each view to its field's type. unbind sets all four fields back to null, so none of them
 * can be used again until the next bind.
 */
package com.lc.hx.meeting.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class LiveMemberFragment$$ViewBinder<T extends LiveMemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: a missing id makes binding fail with the quoted field name instead
    // of leaving a null field.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.img_empty, "field 'imgEmpty'");
    target.imgEmpty = finder.castView(view, R.id.img_empty, "field 'imgEmpty'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.llay_empty, "field 'llayEmpty'");
    target.llayEmpty = finder.castView(view, R.id.llay_empty, "field 'llayEmpty'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.imgEmpty = null;
    target.tvEmpty = null;
    target.llayEmpty = null;
  }
}
