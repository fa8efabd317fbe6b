/*
 * Wires SetNewPassActivity's three bound fields to views found by id in the given source, and sets
 * them back to null on unbind; the quoted field name labels each lookup.
 */
package com.lc.hx.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class SetNewPassActivity$$ViewBinder<T extends com.lc.hx.setting.SetNewPassActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when an id is absent, so a layout lacking
    // any of these ids stops binding at that lookup.
    view = finder.findRequiredView(source, R.id.llay_ori_view, "field 'llayOriView'");
    target.llayOriView = finder.castView(view, R.id.llay_ori_view, "field 'llayOriView'");
    view = finder.findRequiredView(source, R.id.llay_new_view, "field 'llayNewView'");
    target.llayNewView = finder.castView(view, R.id.llay_new_view, "field 'llayNewView'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  @Override
  public void unbind(T target) {
    target.llayOriView = null;
    target.llayNewView = null;
    target.btnNext = null;
  }
}
