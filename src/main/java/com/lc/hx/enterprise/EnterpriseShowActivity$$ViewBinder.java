/*
 * Connects Butter Knife to the eight view fields of EnterpriseShowActivity. bind looks up each
 * required view by its resource id in the source and casts it into the matching target field.
 * unbind sets those same eight fields back to null.
 */
package com.lc.hx.enterprise;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.CornerImageView;

// Generated code from Butter Knife. Do not modify!
public class EnterpriseShowActivity$$ViewBinder<T extends EnterpriseShowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair first finds the view as required, so binding fails right here if the layout lacks
    // that id. It then casts the view to the type the field declares.
    view = finder.findRequiredView(source, R.id.rlay_info, "field 'rlayInfo'");
    target.rlayInfo = finder.castView(view, R.id.rlay_info, "field 'rlayInfo'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.tv_admin, "field 'tvAdmin'");
    target.tvAdmin = finder.castView(view, R.id.tv_admin, "field 'tvAdmin'");
    view = finder.findRequiredView(source, R.id.tv_depart, "field 'tvDepart'");
    target.tvDepart = finder.castView(view, R.id.tv_depart, "field 'tvDepart'");
    view = finder.findRequiredView(source, R.id.tv_member, "field 'tvMember'");
    target.tvMember = finder.castView(view, R.id.tv_member, "field 'tvMember'");
    view = finder.findRequiredView(source, R.id.tv_max_member, "field 'tvMaxMember'");
    target.tvMaxMember = finder.castView(view, R.id.tv_max_member, "field 'tvMaxMember'");
    view = finder.findRequiredView(source, R.id.tv_orgname, "field 'tvOrgname'");
    target.tvOrgname = finder.castView(view, R.id.tv_orgname, "field 'tvOrgname'");
    view = finder.findRequiredView(source, R.id.img_qrcode, "field 'imgQrcode'");
    target.imgQrcode = finder.castView(view, R.id.img_qrcode, "field 'imgQrcode'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.rlayInfo = null;
    target.imgAvatar = null;
    target.tvAdmin = null;
    target.tvDepart = null;
    target.tvMember = null;
    target.tvMaxMember = null;
    target.tvOrgname = null;
    target.imgQrcode = null;
  }
}
