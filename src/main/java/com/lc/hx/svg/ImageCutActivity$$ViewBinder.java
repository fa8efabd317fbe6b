/*
 * Connects the views of an ImageCutActivity's inflated layout to its ten view fields and releases
 * them again. bind looks up each required view by resource id in the given source and casts it to
 * the type of the field it fills. unbind clears those same fields to null. bind has to run after
 * the layout is in place, since ButterKnife's required lookup fails on an id it cannot find.
 */
package com.lc.hx.svg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.media.view.UCropView;

/**
 * The type parameter lets the same binder serve ImageCutActivity or any subclass of it, writing
 * straight into its package-visible fields.
 */
public class ImageCutActivity$$ViewBinder<T extends ImageCutActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair finds the view and then casts it. The quoted field name only labels the error
        // raised when the id is absent or the view has the wrong type.
        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
        target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
        view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete'");
        target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'");
        view = finder.findRequiredView(source, R.id.svg_head_bar, "field 'svgHeadBar'");
        target.svgHeadBar = finder.castView(view, R.id.svg_head_bar, "field 'svgHeadBar'");
        view = finder.findRequiredView(source, R.id.ucrop, "field 'ucrop'");
        target.ucrop = finder.castView(view, R.id.ucrop, "field 'ucrop'");
        view = finder.findRequiredView(source, R.id.img_close, "field 'imgClose'");
        target.imgClose = finder.castView(view, R.id.img_close, "field 'imgClose'");
        view = finder.findRequiredView(source, R.id.img_cut01, "field 'imgCut01'");
        target.imgCut01 = finder.castView(view, R.id.img_cut01, "field 'imgCut01'");
        view = finder.findRequiredView(source, R.id.img_cut02, "field 'imgCut02'");
        target.imgCut02 = finder.castView(view, R.id.img_cut02, "field 'imgCut02'");
        view = finder.findRequiredView(source, R.id.img_cut03, "field 'imgCut03'");
        target.imgCut03 = finder.castView(view, R.id.img_cut03, "field 'imgCut03'");
        view = finder.findRequiredView(source, R.id.img_cut04, "field 'imgCut04'");
        target.imgCut04 = finder.castView(view, R.id.img_cut04, "field 'imgCut04'");
        // The menu container is bound like the rest, and setupCropper later marks it selected.
        view = finder.findRequiredView(source, R.id.llay_menu_cut, "field 'llayMenuCut'");
        target.llayMenuCut = finder.castView(view, R.id.llay_menu_cut, "field 'llayMenuCut'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field drops the activity's references to views it no longer shows. A
        // later bind fills them again.
        target.tvCancel = null;
        target.tvComplete = null;
        target.svgHeadBar = null;
        target.ucrop = null;
        target.imgClose = null;
        target.imgCut01 = null;
        target.imgCut02 = null;
        target.imgCut03 = null;
        target.imgCut04 = null;
        target.llayMenuCut = null;
    }
}
