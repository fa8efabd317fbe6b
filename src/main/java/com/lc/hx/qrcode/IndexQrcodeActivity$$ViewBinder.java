/*
 * Wires the views of the QR code screen's layout into the matching fields of an
 * IndexQrcodeActivity and clears them again. bind looks up each view by id in the source, casts it
 * to the field's declared type and stores it on the target, and unbind sets the same eighteen
 * fields back to null. bind must run after the layout is set and before any field is used. After
 * unbind, every field reads as null.
 */
package com.lc.hx.qrcode;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.lc.hx.R;
import com.lc.hx.base.view.CircleImageView;

/**
 * Declared for any T that extends IndexQrcodeActivity, so a subclass of the activity can be bound
 * by this same class through its inherited fields.
 */
public class IndexQrcodeActivity$$ViewBinder<T extends IndexQrcodeActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field is filled by a required lookup followed by a cast. If an id is absent from the
     * source or the view has another type, ButterKnife reports the failure with the given
     * description instead of leaving the field null.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; it only carries the found view from
        // findRequiredView to castView.
        View view;
        view = (View) finder.findRequiredView(source, R.id.zbarview, "");
        target.zbarview = finder.castView(view, R.id.zbarview, "");
        view = (View) finder.findRequiredView(source, R.id.flay_qrcode, "field 'flayQrcode'");
        target.flayQrcode = finder.castView(view, R.id.flay_qrcode, "field 'flayQrcode'");
        view = (View) finder.findRequiredView(source, R.id.iv_show_qrcode, "field 'ivShowQrcode'");
        target.ivShowQrcode = finder.castView(view, R.id.iv_show_qrcode, "field 'ivShowQrcode'");
        // The avatar view is cast to the project's CircleImageView, so the layout must declare
        // that class for img_avatar.
        view = (View) finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
        target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = (View) finder.findRequiredView(source, R.id.tv_job, "field 'tvJob'");
        target.tvJob = finder.castView(view, R.id.tv_job, "field 'tvJob'");
        view = (View) finder.findRequiredView(source, R.id.tv_company, "field 'tvCompany'");
        target.tvCompany = finder.castView(view, R.id.tv_company, "field 'tvCompany'");
        view = (View) finder.findRequiredView(source, R.id.rlay_qrcode, "field 'rlayQrcode'");
        target.rlayQrcode = finder.castView(view, R.id.rlay_qrcode, "field 'rlayQrcode'");
        view = (View) finder.findRequiredView(source, R.id.llay_album, "field 'llayAlbum'");
        target.llayAlbum = finder.castView(view, R.id.llay_album, "field 'llayAlbum'");
        view = (View) finder.findRequiredView(source, R.id.img_qrcode, "field 'imgQrcode'");
        target.imgQrcode = finder.castView(view, R.id.img_qrcode, "field 'imgQrcode'");
        view = (View) finder.findRequiredView(source, R.id.tv_qrcode, "field 'tvQrcode'");
        target.tvQrcode = finder.castView(view, R.id.tv_qrcode, "field 'tvQrcode'");
        view = (View) finder.findRequiredView(source, R.id.llay_qrcode, "field 'llayQrcode'");
        target.llayQrcode = finder.castView(view, R.id.llay_qrcode, "field 'llayQrcode'");
        view = (View) finder.findRequiredView(source, R.id.img_scan, "field 'imgScan'");
        target.imgScan = finder.castView(view, R.id.img_scan, "field 'imgScan'");
        view = (View) finder.findRequiredView(source, R.id.tv_scan, "field 'tvScan'");
        target.tvScan = finder.castView(view, R.id.tv_scan, "field 'tvScan'");
        view = (View) finder.findRequiredView(source, R.id.llay_scan, "field 'llayScan'");
        target.llayScan = finder.castView(view, R.id.llay_scan, "field 'llayScan'");
        view = (View) finder.findRequiredView(source, R.id.llay_bottom, "field 'llayBottom'");
        target.llayBottom = finder.castView(view, R.id.llay_bottom, "field 'llayBottom'");
        view = (View) finder.findRequiredView(source, R.id.img_album, "field 'imgAlbum'");
        target.imgAlbum = finder.castView(view, R.id.img_album, "field 'imgAlbum'");
        view = (View) finder.findRequiredView(source, R.id.tv_album, "field 'tvAlbum'");
        target.tvAlbum = finder.castView(view, R.id.tv_album, "field 'tvAlbum'");
    }

    /**
     * Releases the same eighteen references that bind stored, so the activity no longer holds the
     * view tree; the target must not touch these fields after this call.
     */
    @Override
    public void unbind(T target) {
        target.zbarview = null;
        target.flayQrcode = null;
        target.ivShowQrcode = null;
        target.imgAvatar = null;
        target.tvName = null;
        target.tvJob = null;
        target.tvCompany = null;
        target.rlayQrcode = null;
        target.llayAlbum = null;
        target.imgQrcode = null;
        target.tvQrcode = null;
        target.llayQrcode = null;
        target.imgScan = null;
        target.tvScan = null;
        target.llayScan = null;
        target.llayBottom = null;
        target.imgAlbum = null;
        target.tvAlbum = null;
    }
}
