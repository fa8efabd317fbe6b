/*
 * Finds the required tv_unknow view in the source and casts it into the fragment's tvUnknow field.
 * Unbinding sets that field back to null.
 */
package com.lc.hx.preview.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class UnknowFragment$$ViewBinder<T extends UnknowFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_unknow, "field 'tvUnknow'");
    target.tvUnknow = finder.castView(view, R.id.tv_unknow, "field 'tvUnknow'");
  }

  @Override public void unbind(T target) {
    target.tvUnknow = null;
  }
}
