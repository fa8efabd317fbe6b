/*
 * Generated ButterKnife binder for the contact detail fragment. bind finds each of the thirteen
 * views by id in the source, casts it to the type of the matching field and assigns it; unbind
 * sets the same thirteen fields back to null. The field names, including llayEamil and panelEamil,
 * must match the @Bind fields in the fragment exactly, because the binder assigns them directly.
 */
package com.lc.hx.friend.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.friend.view.DetailPanelShow;
import com.lc.hx.friend.view.LabelPanelShow;

public class LocalPhoneDetailFragment$$ViewBinder<T extends LocalPhoneDetailFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Every lookup is required, so if any id is absent from the inflated layout, or if a view
        // cannot be cast to its field's type, binding stops with an error whose text names the
        // field; the fields assigned before it stay set.
        target.imgHead = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_head, "field 'imgHead'"), R.id.img_head, "field 'imgHead'");
        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvJob = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_job, "field 'tvJob'"), R.id.tv_job, "field 'tvJob'");
        target.tvCompany = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_company, "field 'tvCompany'"), R.id.tv_company, "field 'tvCompany'");
        target.llayInvite = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_invite, "field 'llayInvite'"), R.id.llay_invite, "field 'llayInvite'");
        target.llayThirdCall = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_third_call, "field 'llayThirdCall'"), R.id.llay_third_call, "field 'llayThirdCall'");
        target.panelPhone = (DetailPanelShow) finder.castView((View) finder.findRequiredView(source, R.id.panel_phone, "field 'panelPhone'"), R.id.panel_phone, "field 'panelPhone'");
        target.panelAddress = (LabelPanelShow) finder.castView((View) finder.findRequiredView(source, R.id.panel_address, "field 'panelAddress'"), R.id.panel_address, "field 'panelAddress'");
        target.llayAddress = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_address, "field 'llayAddress'"), R.id.llay_address, "field 'llayAddress'");
        target.panelEamil = (LabelPanelShow) finder.castView((View) finder.findRequiredView(source, R.id.panel_eamil, "field 'panelEamil'"), R.id.panel_eamil, "field 'panelEamil'");
        target.llayEamil = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_eamil, "field 'llayEamil'"), R.id.llay_eamil, "field 'llayEamil'");
        target.panelWeb = (LabelPanelShow) finder.castView((View) finder.findRequiredView(source, R.id.panel_web, "field 'panelWeb'"), R.id.panel_web, "field 'panelWeb'");
        target.llayWeburl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llay_weburl, "field 'llayWeburl'"), R.id.llay_weburl, "field 'llayWeburl'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, every bound field is null, so code that runs after the view is destroyed
        // must not dereference them.
        target.imgHead = null;
        target.tvName = null;
        target.tvJob = null;
        target.tvCompany = null;
        target.llayInvite = null;
        target.llayThirdCall = null;
        target.panelPhone = null;
        target.panelAddress = null;
        target.llayAddress = null;
        target.panelEamil = null;
        target.llayEamil = null;
        target.panelWeb = null;
        target.llayWeburl = null;
    }
}
