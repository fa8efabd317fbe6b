/*
 * Connects SettingActivity's eleven view fields to views found by id in the source passed to bind,
 * casting each one to its field's type, and sets all eleven back to null in unbind. Each lookup
 * carries the field name, which labels the failure if that id is missing from the layout.
 */
package com.lc.hx.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

/**
 * The bound on T lets bind write the activity's package-private fields directly from the same
 * package.
 */
public class SettingActivity$$ViewBinder<T extends com.lc.hx.setting.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines looks a view up, failing if it is absent, and then casts it to the
    // field's declared type, such as CircleImageView for imgAvatar.
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tv_username, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.llay_persion, "field 'llayPersion'");
    target.llayPersion = finder.castView(view, R.id.llay_persion, "field 'llayPersion'");
    view = finder.findRequiredView(source, R.id.llay_clear, "field 'llayClear'");
    target.llayClear = finder.castView(view, R.id.llay_clear, "field 'llayClear'");
    view = finder.findRequiredView(source, R.id.llay_private, "field 'llayPrivate'");
    target.llayPrivate = finder.castView(view, R.id.llay_private, "field 'llayPrivate'");
    view = finder.findRequiredView(source, R.id.llay_account, "field 'llayAccount'");
    target.llayAccount = finder.castView(view, R.id.llay_account, "field 'llayAccount'");
    view = finder.findRequiredView(source, R.id.llay_message, "field 'llayMessage'");
    target.llayMessage = finder.castView(view, R.id.llay_message, "field 'llayMessage'");
    view = finder.findRequiredView(source, R.id.llay_aboutus, "field 'llayAboutus'");
    target.llayAboutus = finder.castView(view, R.id.llay_aboutus, "field 'llayAboutus'");
    view = finder.findRequiredView(source, R.id.llay_serve, "field 'llayServe'");
    target.llayServe = finder.castView(view, R.id.llay_serve, "field 'llayServe'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.btn_login_out, "field 'btnLoginOut'");
    target.btnLoginOut = finder.castView(view, R.id.btn_login_out, "field 'btnLoginOut'");
  }

  @Override
  public void unbind(T target) {
    // Sets every field assigned in bind back to null, in the same order.
    target.imgAvatar = null;
    target.tvUsername = null;
    target.llayPersion = null;
    target.llayClear = null;
    target.llayPrivate = null;
    target.llayAccount = null;
    target.llayMessage = null;
    target.llayAboutus = null;
    target.llayServe = null;
    target.tvAccount = null;
    target.btnLoginOut = null;
  }
}
