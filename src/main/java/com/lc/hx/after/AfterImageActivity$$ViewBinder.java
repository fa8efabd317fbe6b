/*
 * Copies the photo view, title bar, title text and back button of the image screen into an
 * AfterImageActivity's fields by resource id, and nulls them on unbind.
 */
package com.lc.hx.after;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.media.photoview.PhotoView;

public class AfterImageActivity$$ViewBinder<T extends AfterImageActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView throws, naming the quoted field, if an id is missing from the layout.
   * castView converts each view to its field type, so img_photo must be a PhotoView.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_photo, "field 'imgPhoto'");
    target.imgPhoto = finder.castView(view, R.id.img_photo, "field 'imgPhoto'");
    view = finder.findRequiredView(source, R.id.rlay_title, "field 'rlayTitle'");
    target.rlayTitle = finder.castView(view, R.id.rlay_title, "field 'rlayTitle'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
  }

  /**
   * Clears every bound field so the activity keeps no references to its views.
   */
  @Override
  public void unbind(T target) {
    target.imgPhoto = null;
    target.rlayTitle = null;
    target.tvTitle = null;
    target.imgBack = null;
  }
}
