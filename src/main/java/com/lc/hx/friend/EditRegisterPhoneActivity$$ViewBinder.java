/*
 * Binds an activity's layout views into its fields and clears them again through the ButterKnife
 * ViewBinder contract. bind looks up each id in the source with findRequiredView, so a missing
 * view ends binding with an error instead of leaving a field null. castView then assigns the view
 * to the target field of the same name. unbind sets the same fifteen fields back to null, so bind
 * and unbind must be changed together whenever a field is added or removed.
 */
package com.lc.hx.friend;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.friend.view.LabelPanelEdit;
import com.lc.hx.friend.view.PhoneEditPanel;

/**
 * The type bound lets this binder fill EditRegisterPhoneActivity or any subclass of it, because it
 * only writes fields declared on that class.
 */
public class EditRegisterPhoneActivity$$ViewBinder<T extends EditRegisterPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each castView call gets the view just found. The
    // id and description passed alongside it are used in the error message if the view is missing
    // or has the wrong type.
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
    // The three label panels are found and cast like the plain views; only the declared field type
    // differs, and a mismatch with the layout fails here at bind time.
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

  @Override
  public void unbind(T target) {
    // Nulling every field drops the references into the view tree, so the target no longer keeps
    // its layout reachable through these fields after unbinding.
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
