/*
 * Connects NotifyOrgActivity to its layout: bind looks up eleven views by id and stores each, cast
 * to the field's type, in the activity field named in its description string, and unbind sets the
 * same eleven fields back to null. The activity calls bind right after setContentView, so every id
 * must exist in that layout.
 */
package com.lc.hx.enterprise;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.CornerImageView;

public class NotifyOrgActivity$$ViewBinder<T extends com.lc.hx.enterprise.NotifyOrgActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_sub_title, "field 'tvSubTitle'");
    target.tvSubTitle = finder.castView(view, R.id.tv_sub_title, "field 'tvSubTitle'");
    view = finder.findRequiredView(source, R.id.llay_content, "field 'llayContent'");
    target.llayContent = finder.castView(view, R.id.llay_content, "field 'llayContent'");
    view = finder.findRequiredView(source, R.id.tv_name1, "field 'tvName1'");
    target.tvName1 = finder.castView(view, R.id.tv_name1, "field 'tvName1'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.tv_name2, "field 'tvName2'");
    target.tvName2 = finder.castView(view, R.id.tv_name2, "field 'tvName2'");
    view = finder.findRequiredView(source, R.id.tv_from, "field 'tvFrom'");
    target.tvFrom = finder.castView(view, R.id.tv_from, "field 'tvFrom'");
    // The two buttons bound here get their click listener only later, in showNotify.
    view = finder.findRequiredView(source, R.id.btn_refuse, "field 'btnRefuse'");
    target.btnRefuse = finder.castView(view, R.id.btn_refuse, "field 'btnRefuse'");
    view = finder.findRequiredView(source, R.id.btn_agree, "field 'btnAgree'");
    target.btnAgree = finder.castView(view, R.id.btn_agree, "field 'btnAgree'");
    view = finder.findRequiredView(source, R.id.llay_opt, "field 'llayOpt'");
    target.llayOpt = finder.castView(view, R.id.llay_opt, "field 'llayOpt'");
  }

  @Override
  public void unbind(T target) {
    target.imgAvatar = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.llayContent = null;
    target.tvName1 = null;
    target.tvInfo = null;
    target.tvName2 = null;
    target.tvFrom = null;
    target.btnRefuse = null;
    target.btnAgree = null;
    target.llayOpt = null;
  }
}
