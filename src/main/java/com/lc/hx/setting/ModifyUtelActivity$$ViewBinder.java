/*
 * Binds the phone label and the switch button of the account screen to ModifyUtelActivity's
 * fields, both typed as TextView; unbind sets both fields to null.
 */
package com.lc.hx.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class ModifyUtelActivity$$ViewBinder<T extends ModifyUtelActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails on a missing id instead of leaving the field null.
        View view;
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
        target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
        view = finder.findRequiredView(source, R.id.btn_switch, "field 'btnSwitch'");
        target.btnSwitch = finder.castView(view, R.id.btn_switch, "field 'btnSwitch'");
    }

    @Override
    public void unbind(T target) {
        target.tvPhone = null;
        target.btnSwitch = null;
    }
}
