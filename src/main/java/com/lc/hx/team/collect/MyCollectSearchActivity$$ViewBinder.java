/*
 * Binds the six views of the collect search screen to fields of a MyCollectSearchActivity, and
 * releases them again. bind finds each view by its resource id in the given source, casts it to
 * the field's type and assigns it. The field description goes with each lookup so that ButterKnife
 * can name the field in the error it raises when a required view is missing. unbind sets the same
 * six fields back to null.
 */
package com.lc.hx.team.collect;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MyCollectSearchActivity$$ViewBinder<T extends com.lc.hx.team.collect.MyCollectSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_picture, "field 'tvPicture'");
    target.tvPicture = finder.castView(view, R.id.tv_picture, "field 'tvPicture'");
    view = finder.findRequiredView(source, R.id.tv_video, "field 'tvVideo'");
    target.tvVideo = finder.castView(view, R.id.tv_video, "field 'tvVideo'");
    view = finder.findRequiredView(source, R.id.tv_file, "field 'tvFile'");
    target.tvFile = finder.castView(view, R.id.tv_file, "field 'tvFile'");
    view = finder.findRequiredView(source, R.id.tv_position, "field 'tvPosition'");
    target.tvPosition = finder.castView(view, R.id.tv_position, "field 'tvPosition'");
    view = finder.findRequiredView(source, R.id.rlv_search, "field 'rlvSearch'");
    target.rlvSearch = finder.castView(view, R.id.rlv_search, "field 'rlvSearch'");
    view = finder.findRequiredView(source, R.id.rlay_mask, "field 'rlayMask'");
    target.rlayMask = finder.castView(view, R.id.rlay_mask, "field 'rlayMask'");
  }

  /**
   * Clears every reference that bind set, so the activity keeps no views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.tvPicture = null;
    target.tvVideo = null;
    target.tvFile = null;
    target.tvPosition = null;
    target.rlvSearch = null;
    target.rlayMask = null;
  }
}
