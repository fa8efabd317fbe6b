/*
 * Generated ButterKnife binder for VerifyOriginalPasswordActivity. bind looks up the account text,
 * the password input view and the next button in the source and assigns them to the activity's
 * fields. findRequiredView fails at bind time if any of these ids is missing from the layout.
 */
package com.lc.hx.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.setting.view.PassWordView;

public class VerifyOriginalPasswordActivity$$ViewBinder<T extends VerifyOriginalPasswordActivity> implements ButterKnife.ViewBinder<T>{

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.llay_view, "field 'llayView'");
    target.llayView = finder.castView(view, R.id.llay_view, "field 'llayView'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  @Override
  public void unbind(T target) {
    // Clears the same three fields that bind assigned, so the activity stops holding the views
    // after unbinding.
    target.tvAccount = null;
    target.llayView = null;
    target.btnNext = null;
  }
}
