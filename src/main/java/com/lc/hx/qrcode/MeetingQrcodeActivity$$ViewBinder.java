/*
 * Copies the activity's view references into its fields and clears them again. bind looks up each
 * of nineteen views by resource id in the source, casts it to the field's type and assigns it to
 * the target. unbind sets the same nineteen fields back to null. bind must run after the layout
 * holding these ids is in place, and the fields stay null until it has run.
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
 * Typed to MeetingQrcodeActivity or a subclass, so the activity's package-private fields can be
 * written directly from this class in the same package.
 */
public class MeetingQrcodeActivity$$ViewBinder<T extends MeetingQrcodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup: each pair of lines finds a view and then casts it
        // into the matching field.
        View view;
        // findRequiredView fails when no view with the id exists, and the quoted text names the
        // field in that failure. Removing an id from the layout therefore stops binding at the
        // first missing view.
        view = finder.findRequiredView(source, R.id.zbarview, "field 'zbarview'");
        // castView checks that the view fits the field's declared type, here ZBarView, and uses
        // the same description text in its error.
        target.zbarview = finder.castView(view, R.id.zbarview, "field 'zbarview'");
        view = finder.findRequiredView(source, R.id.flay_qrcode, "field 'flayQrcode'");
        target.flayQrcode = finder.castView(view, R.id.flay_qrcode, "field 'flayQrcode'");
        view = finder.findRequiredView(source, R.id.iv_show_qrcode, "field 'ivShowQrcode'");
        target.ivShowQrcode = finder.castView(view, R.id.iv_show_qrcode, "field 'ivShowQrcode'");
        view = finder.findRequiredView(source, R.id.llay_line, "field 'llayLine'");
        target.llayLine = finder.castView(view, R.id.llay_line, "field 'llayLine'");
        view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
        target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_job, "field 'tvJob'");
        target.tvJob = finder.castView(view, R.id.tv_job, "field 'tvJob'");
        view = finder.findRequiredView(source, R.id.tv_company, "field 'tvCompany'");
        target.tvCompany = finder.castView(view, R.id.tv_company, "field 'tvCompany'");
        view = finder.findRequiredView(source, R.id.rlay_qrcode, "field 'rlayQrcode'");
        target.rlayQrcode = finder.castView(view, R.id.rlay_qrcode, "field 'rlayQrcode'");
        view = finder.findRequiredView(source, R.id.img_album, "field 'imgAlbum'");
        target.imgAlbum = finder.castView(view, R.id.img_album, "field 'imgAlbum'");
        view = finder.findRequiredView(source, R.id.tv_album, "field 'tvAlbum'");
        target.tvAlbum = finder.castView(view, R.id.tv_album, "field 'tvAlbum'");
        view = finder.findRequiredView(source, R.id.llay_album, "field 'llayAlbum'");
        target.llayAlbum = finder.castView(view, R.id.llay_album, "field 'llayAlbum'");
        view = finder.findRequiredView(source, R.id.img_qrcode, "field 'imgQrcode'");
        target.imgQrcode = finder.castView(view, R.id.img_qrcode, "field 'imgQrcode'");
        view = finder.findRequiredView(source, R.id.tv_qrcode, "field 'tvQrcode'");
        target.tvQrcode = finder.castView(view, R.id.tv_qrcode, "field 'tvQrcode'");
        view = finder.findRequiredView(source, R.id.llay_qrcode, "field 'llayQrcode'");
        target.llayQrcode = finder.castView(view, R.id.llay_qrcode, "field 'llayQrcode'");
        view = finder.findRequiredView(source, R.id.img_scan, "field 'imgScan'");
        target.imgScan = finder.castView(view, R.id.img_scan, "field 'imgScan'");
        view = finder.findRequiredView(source, R.id.tv_scan, "field 'tvScan'");
        target.tvScan = finder.castView(view, R.id.tv_scan, "field 'tvScan'");
        view = finder.findRequiredView(source, R.id.llay_scan, "field 'llayScan'");
        target.llayScan = finder.castView(view, R.id.llay_scan, "field 'llayScan'");
        view = finder.findRequiredView(source, R.id.llay_bottom, "field 'llayBottom'");
        target.llayBottom = finder.castView(view, R.id.llay_bottom, "field 'llayBottom'");
    }

    /**
     * Clears every reference set in bind, so the target no longer holds the views after unbinding
     * and the fields read as null.
     */
    @Override
    public void unbind(T target) {
        target.zbarview = null;
        target.flayQrcode = null;
        target.ivShowQrcode = null;
        target.llayLine = null;
        target.imgAvatar = null;
        target.tvName = null;
        target.tvJob = null;
        target.tvCompany = null;
        target.rlayQrcode = null;
        target.imgAlbum = null;
        target.tvAlbum = null;
        target.llayAlbum = null;
        target.imgQrcode = null;
        target.tvQrcode = null;
        target.llayQrcode = null;
        target.imgScan = null;
        target.tvScan = null;
        target.llayScan = null;
        target.llayBottom = null;
    }
}
