/*
 * Finds the required img_photo view in the source and casts it into the fragment's imgPhoto field.
 * Unbinding sets that field back to null.
 */
package com.lc.hx.preview.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class ImageFragment$$ViewBinder<T extends ImageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_photo, "field 'imgPhoto'");
    target.imgPhoto = finder.castView(view, R.id.img_photo, "field 'imgPhoto'");
  }

  @Override public void unbind(T target) {
    target.imgPhoto = null;
  }
}
