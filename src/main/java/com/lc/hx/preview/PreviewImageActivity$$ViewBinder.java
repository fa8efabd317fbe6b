/*
 * Connects each view field of the image preview screen to its layout view. bind looks up every id
 * in source through the Butter Knife finder, casts the view to the field's declared type and
 * assigns it to the target. unbind sets the same thirteen fields back to null. The quoted text
 * passed with each lookup names the field, so a failed lookup can say which field it was for.
 */
package com.lc.hx.preview;

import android.view.View;

import com.lc.hx.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
@SuppressWarnings("unchecked")
public class PreviewImageActivity$$ViewBinder<T extends PreviewImageActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override 
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each found view is cast to its field's type
        // before it is assigned.
        View view;
        view = finder.findRequiredView(source, R.id.img_photo, "field 'imgPhoto'");
        target.imgPhoto = finder.castView(view, R.id.img_photo, "field 'imgPhoto'");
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
        // myView is declared as a plain View, so the found view is assigned directly without a
        // cast.
        view = finder.findRequiredView(source, R.id.view_acti, "field 'myView'");
        target.myView = view;
    }

    @Override 
    public void unbind(T target) {
        // Clearing every field drops the target's references to the layout's views, so any of
        // these fields read after unbind is null.
        target.imgPhoto = null;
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
