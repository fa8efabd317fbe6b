/*
 * Binds the member-edit screen's eleven views into the fields of an OrgMemberEditActivity, and
 * unbind clears those same eleven fields to null. ButterKnife.bind(this) in the activity's
 * onCreate runs bind, so the fields can be used only after that call.
 */
package com.lc.hx.enterprise;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.ClearEditText;
import com.lc.hx.enterprise.view.DynamicAddEditView;
import com.lc.hx.enterprise.view.PhoneEditview;

/**
 * T is bounded to OrgMemberEditActivity, and the fields are package-private, so this binder must
 * stay in the same package as the activity.
 */
public class OrgMemberEditActivity$$ViewBinder<T extends com.lc.hx.enterprise.OrgMemberEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cet_name, "field 'cetName'");
    // castView casts the found view to the field's declared type, such as ClearEditText here. If
    // the layout's widget class and the field type differ, binding fails.
    target.cetName = finder.castView(view, R.id.cet_name, "field 'cetName'");
    view = finder.findRequiredView(source, R.id.panel_edit, "field 'panelEdit'");
    target.panelEdit = finder.castView(view, R.id.panel_edit, "field 'panelEdit'");
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.llay_more, "field 'llayMore'");
    target.llayMore = finder.castView(view, R.id.llay_more, "field 'llayMore'");
    view = finder.findRequiredView(source, R.id.cet_job, "field 'cetJob'");
    target.cetJob = finder.castView(view, R.id.cet_job, "field 'cetJob'");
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
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btnExit'");
    target.btnExit = finder.castView(view, R.id.btn_exit, "field 'btnExit'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the activity drop its references to the views; any use of these
    // fields after unbind gets null.
    target.cetName = null;
    target.panelEdit = null;
    target.tvAdd = null;
    target.llayMore = null;
    target.cetJob = null;
    target.panelAddress = null;
    target.panelEamil = null;
    target.panelWeb = null;
    target.llayHide = null;
    target.llayHidden = null;
    target.btnExit = null;
  }
}
