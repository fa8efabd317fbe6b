/*
 * Connects ShowImageActivity's imgPhoto and imgClose fields to the views with ids img_photo and
 * img_close in the given source. It throws, naming the quoted field, if a view is missing or has
 * the wrong type.
 */
package com.lc.hx.media;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.media.photoview.PhotoView;

public class ShowImageActivity$$ViewBinder<T extends com.lc.hx.media.ShowImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_photo, "field 'imgPhoto'");
    target.imgPhoto = finder.castView(view, R.id.img_photo, "field 'imgPhoto'");
    view = finder.findRequiredView(source, R.id.img_close, "field 'imgClose'");
    target.imgClose = finder.castView(view, R.id.img_close, "field 'imgClose'");
  }

  /**
   * Clears both view references, so the activity no longer holds these views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.imgPhoto = null;
    target.imgClose = null;
  }
}
