/*
 * Binds the views of a PreviewFileListActivity to its fields, and later clears them. bind looks up
 * each view by resource id in the given source, casts it to the field's declared type and assigns
 * it. unbind sets the same thirteen fields back to null. The quoted description string appears
 * only in the error raised when a required view is missing or has the wrong type.
 */
package com.lc.hx.preview;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

// Generated code from Butter Knife. Do not modify!
public class PreviewFileListActivity$$ViewBinder<T extends PreviewFileListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails as soon as an id is absent from the source. castView performs an
   * unchecked cast to the field type, inferred from the assignment target, so a layout view of the
   * wrong class fails here rather than later in the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tv_describe, "field 'tvDescribe'");
    target.tvDescribe = finder.castView(view, R.id.tv_describe, "field 'tvDescribe'");
    view = finder.findRequiredView(source, R.id.preview_bottom, "field 'previewBottom'");
    target.previewBottom = finder.castView(view, R.id.preview_bottom, "field 'previewBottom'");
    view = finder.findRequiredView(source, R.id.rlay_bottom, "field 'rlayBottom'");
    target.rlayBottom = finder.castView(view, R.id.rlay_bottom, "field 'rlayBottom'");
    view = finder.findRequiredView(source, R.id.llay_bottom, "field 'llayBottom'");
    target.llayBottom = finder.castView(view, R.id.llay_bottom, "field 'llayBottom'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_menu, "field 'imgMenu'");
    target.imgMenu = finder.castView(view, R.id.img_menu, "field 'imgMenu'");
    view = finder.findRequiredView(source, R.id.rlay_title, "field 'rlayTitle'");
    target.rlayTitle = finder.castView(view, R.id.rlay_title, "field 'rlayTitle'");
    view = finder.findRequiredView(source, R.id.rlay_input_acti_comments, "field 'inputLinearLayout'");
    target.inputLinearLayout = finder.castView(view, R.id.rlay_input_acti_comments, "field 'inputLinearLayout'");
    view = finder.findRequiredView(source, R.id.cet_acti_comments, "field 'commentText'");
    target.commentText = finder.castView(view, R.id.cet_acti_comments, "field 'commentText'");
    view = finder.findRequiredView(source, R.id.btn_acti_send, "field 'btnSend'");
    target.btnSend = finder.castView(view, R.id.btn_acti_send, "field 'btnSend'");
    // myView is declared as a plain View, so the found view needs no cast and is assigned
    // directly.
    view = finder.findRequiredView(source, R.id.view_acti, "field 'myView'");
    target.myView = view;
  }

  /**
   * Drops every view reference that bind filled. Any field added to bind must also be cleared
   * here, or the target keeps holding views after they are released.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tvDescribe = null;
    target.previewBottom = null;
    target.rlayBottom = null;
    target.llayBottom = null;
    target.imgBack = null;
    target.tvTitle = null;
    target.imgMenu = null;
    target.rlayTitle = null;
    target.inputLinearLayout = null;
    target.commentText = null;
    target.btnSend = null;
    target.myView = null;
  }
}
