/*
 * Fills the view fields of FriendDetailFragment from an inflated layout and empties them again.
 * bind looks up each of nineteen ids in source through ButterKnife's Finder, casts each view to
 * its field's declared type and stores it on the target; unbind sets the same nineteen fields back
 * to null. The fragment calls ButterKnife.bind right after inflating its layout, which reaches
 * bind here, so every field is set before the fragment first uses it.
 */
package com.lc.hx.friend.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.friend.view.DetailPanelShow;
import com.lc.hx.friend.view.LabelPanelShow;

/**
 * The type parameter lets one binder serve FriendDetailFragment and any subclass, since it only
 * touches fields declared in FriendDetailFragment.
 */
public class FriendDetailFragment$$ViewBinder<T extends com.lc.hx.friend.fragment.FriendDetailFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * source is the root view the fragment inflated, and finder decides how to search it. The
     * field description strings are used only in the error raised when a lookup or cast fails.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails instead of returning null when an id is absent from the layout,
        // so binding stops at that line rather than leaving a null field. castView likewise fails,
        // naming the field, when the view has a different class.
        target.imgHead = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_head, "field 'imgHead'"), R.id.img_head, "field 'imgHead'");
        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvJob = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_job, "field 'tvJob'"), R.id.tv_job, "field 'tvJob'");
        target.tvCompany = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_company, "field 'tvCompany'"), R.id.tv_company, "field 'tvCompany'");
        target.imgStar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_star, "field 'imgStar'"), R.id.img_star, "field 'imgStar'");
        target.llayFreeCall = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_free_call, "field 'llayFreeCall'"), R.id.llay_free_call, "field 'llayFreeCall'");
        target.llayFreeVideo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_free_video, "field 'llayFreeVideo'"), R.id.llay_free_video, "field 'llayFreeVideo'");
        target.llayThirdCall = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_third_call, "field 'llayThirdCall'"), R.id.llay_third_call, "field 'llayThirdCall'");
        target.llayMessage = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_message, "field 'llayMessage'"), R.id.llay_message, "field 'llayMessage'");
        // panelPhone and the three label panels are custom views, so the layout must declare those
        // exact classes at these ids for the casts to succeed.
        target.panelPhone = (DetailPanelShow) finder.castView((View) finder.findRequiredView(source, R.id.panel_phone, "field 'panelPhone'"), R.id.panel_phone, "field 'panelPhone'");
        target.llayPhone = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_phone, "field 'llayPhone'"), R.id.llay_phone, "field 'llayPhone'");
        target.panelAddress = (LabelPanelShow) finder.castView((View) finder.findRequiredView(source, R.id.panel_address, "field 'panelAddress'"), R.id.panel_address, "field 'panelAddress'");
        target.llayAddress = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_address, "field 'llayAddress'"), R.id.llay_address, "field 'llayAddress'");
        target.panelEamil = (LabelPanelShow) finder.castView((View) finder.findRequiredView(source, R.id.panel_eamil, "field 'panelEamil'"), R.id.panel_eamil, "field 'panelEamil'");
        target.llayEmail = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_email, "field 'llayEmail'"), R.id.llay_email, "field 'llayEmail'");
        target.panelWeb = (LabelPanelShow) finder.castView((View) finder.findRequiredView(source, R.id.panel_web, "field 'panelWeb'"), R.id.panel_web, "field 'panelWeb'");
        target.llayUrl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_url, "field 'llayUrl'"), R.id.llay_url, "field 'llayUrl'");
        target.tvGroup = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_group, "field 'tvGroup'"), R.id.tv_group, "field 'tvGroup'");
        target.llayLabel = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_label, "field 'llayLabel'"), R.id.llay_label, "field 'llayLabel'");
    }

    /**
     * Nulls every field that bind set, in the same order, so the fragment holds no references to
     * views of a destroyed layout. Any field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.imgHead = null;
        target.tvName = null;
        target.tvJob = null;
        target.tvCompany = null;
        target.imgStar = null;
        target.llayFreeCall = null;
        target.llayFreeVideo = null;
        target.llayThirdCall = null;
        target.llayMessage = null;
        target.panelPhone = null;
        target.llayPhone = null;
        target.panelAddress = null;
        target.llayAddress = null;
        target.panelEamil = null;
        target.llayEmail = null;
        target.panelWeb = null;
        target.llayUrl = null;
        target.tvGroup = null;
        target.llayLabel = null;
    }
}
