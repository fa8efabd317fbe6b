/*
 * ButterKnife binder for RegisterDetailFragment. bind looks up each of seventeen view ids in the
 * source, casts each view to its field's type and assigns it. unbind sets the same seventeen
 * fields back to null. bind has to run before the fragment reads any of these fields, and after
 * unbind every read of them gives null. The quoted field descriptions appear only in the error
 * thrown when a view is missing or has the wrong type.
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

/**
 * Typed on T so that any subclass of RegisterDetailFragment can use this binder. The fields it
 * writes are package-private in the fragment, so the binder must stay in the same package to
 * assign them.
 */
public class RegisterDetailFragment$$ViewBinder<T extends RegisterDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single temporary view is reused for every lookup, and each found view is kept only through
    // the field it is cast into.
    View view;
    // findRequiredView throws an exception naming the field when the id is absent from the source,
    // so every one of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.img_head, "field 'imgHead'");
    // castView converts the found view to the field's declared type, here CircleImageView, and
    // fails with the field description if the view is of another type.
    target.imgHead = finder.castView(view, R.id.img_head, "field 'imgHead'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_job, "field 'tvJob'");
    target.tvJob = finder.castView(view, R.id.tv_job, "field 'tvJob'");
    view = finder.findRequiredView(source, R.id.tv_company, "field 'tvCompany'");
    target.tvCompany = finder.castView(view, R.id.tv_company, "field 'tvCompany'");
    view = finder.findRequiredView(source, R.id.llay_addfriend, "field 'llayAddfriend'");
    target.llayAddfriend = finder.castView(view, R.id.llay_addfriend, "field 'llayAddfriend'");
    view = finder.findRequiredView(source, R.id.llay_third_call, "field 'llayThirdCall'");
    target.llayThirdCall = finder.castView(view, R.id.llay_third_call, "field 'llayThirdCall'");
    view = finder.findRequiredView(source, R.id.panel_phone, "field 'panelPhone'");
    target.panelPhone = finder.castView(view, R.id.panel_phone, "field 'panelPhone'");
    view = finder.findRequiredView(source, R.id.llay_phone, "field 'llayPhone'");
    target.llayPhone = finder.castView(view, R.id.llay_phone, "field 'llayPhone'");
    view = finder.findRequiredView(source, R.id.panel_address, "field 'panelAddress'");
    target.panelAddress = finder.castView(view, R.id.panel_address, "field 'panelAddress'");
    view = finder.findRequiredView(source, R.id.llay_address, "field 'llayAddress'");
    target.llayAddress = finder.castView(view, R.id.llay_address, "field 'llayAddress'");
    view = finder.findRequiredView(source, R.id.panel_eamil, "field 'panelEamil'");
    target.panelEamil = finder.castView(view, R.id.panel_eamil, "field 'panelEamil'");
    view = finder.findRequiredView(source, R.id.llay_eamil, "field 'llayEamil'");
    target.llayEamil = finder.castView(view, R.id.llay_eamil, "field 'llayEamil'");
    view = finder.findRequiredView(source, R.id.panel_web, "field 'panelWeb'");
    target.panelWeb = finder.castView(view, R.id.panel_web, "field 'panelWeb'");
    view = finder.findRequiredView(source, R.id.llay_weburl, "field 'llayWeburl'");
    target.llayWeburl = finder.castView(view, R.id.llay_weburl, "field 'llayWeburl'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_belongto, "field 'tvBelongto'");
    target.tvBelongto = finder.castView(view, R.id.tv_belongto, "field 'tvBelongto'");
    view = finder.findRequiredView(source, R.id.llay_share, "field 'llayShare'");
    target.llayShare = finder.castView(view, R.id.llay_share, "field 'llayShare'");
  }

  /**
   * Drops every bound reference so the fragment stops holding views of a destroyed layout. It
   * clears only these fields and leaves any listeners set on the views untouched.
   */
  @Override
  public void unbind(T target) {
    target.imgHead = null;
    target.tvName = null;
    target.tvJob = null;
    target.tvCompany = null;
    target.llayAddfriend = null;
    target.llayThirdCall = null;
    target.panelPhone = null;
    target.llayPhone = null;
    target.panelAddress = null;
    target.llayAddress = null;
    target.panelEamil = null;
    target.llayEamil = null;
    target.panelWeb = null;
    target.llayWeburl = null;
    target.tvPhone = null;
    target.tvBelongto = null;
    target.llayShare = null;
  }
}
