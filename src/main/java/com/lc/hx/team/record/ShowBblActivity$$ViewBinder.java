/*
 * Generated binding for the seven views of ShowBblActivity: the avatar, title, subtitle, content
 * text, attachment area, attachment list and info icon. bind and unbind cover the same fields, so
 * a view added to the activity needs a line in both.
 */
package com.lc.hx.team.record;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class ShowBblActivity$$ViewBinder<T extends ShowBblActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws, naming the quoted field, when its id is missing, and castView
   * converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_sub_title, "field 'tvSubTitle'");
    target.tvSubTitle = finder.castView(view, R.id.tv_sub_title, "field 'tvSubTitle'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.llay_attach, "field 'llayAttach'");
    target.llayAttach = finder.castView(view, R.id.llay_attach, "field 'llayAttach'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.img_info, "field 'imgInfo'");
    target.imgInfo = finder.castView(view, R.id.img_info, "field 'imgInfo'");
  }

  /**
   * Nulling all seven fields lets the activity drop its view references.
   */
  @Override public void unbind(T target) {
    target.imgAvatar = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvContent = null;
    target.llayAttach = null;
    target.recyclerView = null;
    target.imgInfo = null;
  }
}
