/*
 * Binds SecurityActivity's phone text and its phone and password rows from the source by resource
 * ID, failing through findRequiredView if one is missing. unbind nulls the three fields so the
 * activity stops holding those views.
 */
package com.lc.hx.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class SecurityActivity$$ViewBinder<T extends SecurityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.llay_phone, "field 'llayPhone'");
    target.llayPhone = finder.castView(view, R.id.llay_phone, "field 'llayPhone'");
    view = finder.findRequiredView(source, R.id.llay_password, "field 'llayPassword'");
    target.llayPassword = finder.castView(view, R.id.llay_password, "field 'llayPassword'");
  }

  @Override public void unbind(T target) {
    target.tvPhone = null;
    target.llayPhone = null;
    target.llayPassword = null;
  }
}
