/*
 * Butter Knife binder for EnterpriseSuccessfulActivity. bind finds the required views img_avatar,
 * tv_setting and tv_qrcode in the source and casts them into the target's fields. unbind nulls
 * those same three fields.
 */
package com.lc.hx.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.CornerImageView;

// Generated code from Butter Knife. Do not modify!
public class EnterpriseSuccessfulActivity$$ViewBinder<T extends EnterpriseSuccessfulActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout lacks any of these ids, findRequiredView fails during bind.
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.tv_setting, "field 'tvSetting'");
    target.tvSetting = finder.castView(view, R.id.tv_setting, "field 'tvSetting'");
    view = finder.findRequiredView(source, R.id.tv_qrcode, "field 'tvQrcode'");
    target.tvQrcode = finder.castView(view, R.id.tv_qrcode, "field 'tvQrcode'");
  }

  @Override public void unbind(T target) {
    target.imgAvatar = null;
    target.tvSetting = null;
    target.tvQrcode = null;
  }
}
