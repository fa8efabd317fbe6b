/*
 * Connects the ten view fields of ShowMediaActivity to views in the given source by id. It throws,
 * naming the quoted field, when an id is missing or a view's type does not match its field.
 */
package com.lc.hx.media;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class ShowMediaActivity$$ViewBinder<T extends com.lc.hx.media.ShowMediaActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair first looks the view up by id, then casts it to the field's declared type; the
    // order of the pairs does not matter.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_editor, "field 'tvEditor'");
    target.tvEditor = finder.castView(view, R.id.tv_editor, "field 'tvEditor'");
    view = finder.findRequiredView(source, R.id.img_origin_pic, "field 'imgOriginPic'");
    target.imgOriginPic = finder.castView(view, R.id.img_origin_pic, "field 'imgOriginPic'");
    view = finder.findRequiredView(source, R.id.tv_origin_pic, "field 'tvOriginPic'");
    target.tvOriginPic = finder.castView(view, R.id.tv_origin_pic, "field 'tvOriginPic'");
    view = finder.findRequiredView(source, R.id.btn_send_pic, "field 'btnSendPic'");
    target.btnSendPic = finder.castView(view, R.id.btn_send_pic, "field 'btnSendPic'");
    // The view with id llay_title fills the rlayTitle field, and the description string names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.llay_title, "field 'rlayTitle'");
    target.rlayTitle = finder.castView(view, R.id.llay_title, "field 'rlayTitle'");
    view = finder.findRequiredView(source, R.id.rlay_title_bar, "field 'rlayTitleBar'");
    target.rlayTitleBar = finder.castView(view, R.id.rlay_title_bar, "field 'rlayTitleBar'");
    view = finder.findRequiredView(source, R.id.rlay_bottom_bar, "field 'rlayBottomBar'");
    target.rlayBottomBar = finder.castView(view, R.id.rlay_bottom_bar, "field 'rlayBottomBar'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same ten references that bind fills, so the activity stops holding views once
    // unbound.
    target.viewPager = null;
    target.imgBack = null;
    target.tvTitle = null;
    target.tvEditor = null;
    target.imgOriginPic = null;
    target.tvOriginPic = null;
    target.btnSendPic = null;
    target.rlayTitle = null;
    target.rlayTitleBar = null;
    target.rlayBottomBar = null;
  }
}
