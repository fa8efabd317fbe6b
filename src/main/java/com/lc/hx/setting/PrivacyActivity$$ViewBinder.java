/*
 * Binds the single auto-pass switch of the privacy screen to PrivacyActivity.switchAutoPass and
 * sets that field to null on unbind; findRequiredView fails if the layout lacks the id.
 */
package com.lc.hx.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class PrivacyActivity$$ViewBinder<T extends PrivacyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.switch_auto_pass, "field 'switchAutoPass'");
        target.switchAutoPass = finder.castView(view, R.id.switch_auto_pass, "field 'switchAutoPass'");
    }

    @Override
    public void unbind(T target) {
        target.switchAutoPass = null;
    }
}
