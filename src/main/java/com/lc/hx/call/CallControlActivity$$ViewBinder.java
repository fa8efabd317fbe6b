/*
 * Binds the ten view fields of CallControlActivity to their layout ids and releases them again.
 * bind looks each id up through ButterKnife's Finder and casts it to the field's declared type,
 * and unbind sets the same fields back to null.
 */
package com.lc.hx.call;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

/**
 * The type parameter accepts CallControlActivity or any subclass, so one binder fills these
 * package-visible fields for all of them.
 */
public class CallControlActivity$$ViewBinder<T extends CallControlActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // Each lookup is required, so a missing id makes ButterKnife raise an error that names the
        // field through the description string; the lookups are independent, so their order does
        // not matter.
        target.imgShrink = finder.castView((View) finder.findRequiredView(source, R.id.img_shrink, "field 'imgShrink'"), R.id.img_shrink, "field 'imgShrink'");
        target.tvHeadTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_head_title, "field 'tvHeadTitle'"), R.id.tv_head_title, "field 'tvHeadTitle'");
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.imgPhone = finder.castView((View) finder.findRequiredView(source, R.id.img_phone, "field 'imgPhone'"), R.id.img_phone, "field 'imgPhone'");
        target.imgCall = finder.castView((View) finder.findRequiredView(source, R.id.img_call, "field 'imgCall'"), R.id.img_call, "field 'imgCall'");
        target.imgMute = finder.castView((View) finder.findRequiredView(source, R.id.img_mute, "field 'imgMute'"), R.id.img_mute, "field 'imgMute'");
        target.tvMute = finder.castView((View) finder.findRequiredView(source, R.id.tv_mute, "field 'tvMute'"), R.id.tv_mute, "field 'tvMute'");
        target.tvTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
        target.imgHangup = finder.castView((View) finder.findRequiredView(source, R.id.img_hangup, "field 'imgHangup'"), R.id.img_hangup, "field 'imgHangup'");
        target.callKeyboard = finder.castView((View) finder.findRequiredView(source, R.id.call_keyboard, "field 'callKeyboard'"), R.id.call_keyboard, "field 'callKeyboard'");
    }

    @Override
    public void unbind(T target) {

        // Clears exactly the fields bind sets, so adding a binding above needs a matching null
        // here.
        target.imgShrink = null;
        target.tvHeadTitle = null;
        target.recyclerView = null;
        target.imgPhone = null;
        target.imgCall = null;
        target.imgMute = null;
        target.tvMute = null;
        target.tvTime = null;
        target.imgHangup = null;
        target.callKeyboard = null;
    }
}
