/*
 * Binds each view that EditRelationActivity marks with @Bind by finding it in the source and
 * storing it in the matching field, and clears those fields again on unbind. The fifteen view
 * fields stay null until bind runs, so the activity must bind before touching any of them; unbind
 * resets the same fifteen fields to null.
 */
package com.lc.hx.friend;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

/**
 * The target type is bounded to EditRelationActivity, so every field assignment below compiles
 * only while the activity keeps a field with that name and a compatible view type.
 */
public class EditRelationActivity$$ViewBinder<T extends com.lc.hx.friend.EditRelationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.panel_edit, "field 'panelEdit'");
    target.panelEdit = finder.castView(view, R.id.panel_edit, "field 'panelEdit'");
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.tv_company, "field 'tvCompany'");
    target.tvCompany = finder.castView(view, R.id.tv_company, "field 'tvCompany'");
    view = finder.findRequiredView(source, R.id.llay_company, "field 'llayCompany'");
    target.llayCompany = finder.castView(view, R.id.llay_company, "field 'llayCompany'");
    view = finder.findRequiredView(source, R.id.tv_dept, "field 'tvDept'");
    target.tvDept = finder.castView(view, R.id.tv_dept, "field 'tvDept'");
    view = finder.findRequiredView(source, R.id.llay_depart, "field 'llayDepart'");
    target.llayDepart = finder.castView(view, R.id.llay_depart, "field 'llayDepart'");
    view = finder.findRequiredView(source, R.id.tv_job, "field 'tvJob'");
    target.tvJob = finder.castView(view, R.id.tv_job, "field 'tvJob'");
    view = finder.findRequiredView(source, R.id.llay_job, "field 'llayJob'");
    target.llayJob = finder.castView(view, R.id.llay_job, "field 'llayJob'");
    view = finder.findRequiredView(source, R.id.llay_more, "field 'llayMore'");
    target.llayMore = finder.castView(view, R.id.llay_more, "field 'llayMore'");
    view = finder.findRequiredView(source, R.id.panel_address, "field 'panelAddress'");
    target.panelAddress = finder.castView(view, R.id.panel_address, "field 'panelAddress'");
    view = finder.findRequiredView(source, R.id.panel_eamil, "field 'panelEamil'");
    target.panelEamil = finder.castView(view, R.id.panel_eamil, "field 'panelEamil'");
    view = finder.findRequiredView(source, R.id.panel_web, "field 'panelWeb'");
    target.panelWeb = finder.castView(view, R.id.panel_web, "field 'panelWeb'");
    view = finder.findRequiredView(source, R.id.llay_hide, "field 'llayHide'");
    target.llayHide = finder.castView(view, R.id.llay_hide, "field 'llayHide'");
    view = finder.findRequiredView(source, R.id.llay_hidden, "field 'llayHidden'");
    target.llayHidden = finder.castView(view, R.id.llay_hidden, "field 'llayHidden'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds its views after unbinding. A
   * field added to bind should also be cleared here.
   */
  @Override
  public void unbind(T target) {
    target.tvName = null;
    target.panelEdit = null;
    target.tvAdd = null;
    target.tvCompany = null;
    target.llayCompany = null;
    target.tvDept = null;
    target.llayDepart = null;
    target.tvJob = null;
    target.llayJob = null;
    target.llayMore = null;
    target.panelAddress = null;
    target.panelEamil = null;
    target.panelWeb = null;
    target.llayHide = null;
    target.llayHidden = null;
  }
}
