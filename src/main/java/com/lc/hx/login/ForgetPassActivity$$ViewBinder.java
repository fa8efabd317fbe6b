/*
 * ButterKnife binder for ForgetPassActivity. bind requires the area-code label, the account input
 * view and the next button by id, and casts each into the activity's field. unbind sets all three
 * fields back to null so the activity releases the views.
 */
package com.lc.hx.login;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class ForgetPassActivity$$ViewBinder<T extends ForgetPassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_area_code, "field 'tvAreaCode'");
    target.tvAreaCode = finder.castView(view, R.id.tv_area_code, "field 'tvAreaCode'");
    view = finder.findRequiredView(source, R.id.llay_view, "field 'llayView'");
    target.llayView = finder.castView(view, R.id.llay_view, "field 'llayView'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  @Override public void unbind(T target) {
    target.tvAreaCode = null;
    target.llayView = null;
    target.btnNext = null;
  }
}
