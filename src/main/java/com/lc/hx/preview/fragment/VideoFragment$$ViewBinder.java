/*
 * Finds the required nice_video_player view in the source and casts it into the fragment's
 * niceVideoPlayer field. Unbinding sets that field back to null.
 */
package com.lc.hx.preview.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nice_video_player, "field 'niceVideoPlayer'");
    target.niceVideoPlayer = finder.castView(view, R.id.nice_video_player, "field 'niceVideoPlayer'");
  }

  @Override public void unbind(T target) {
    target.niceVideoPlayer = null;
  }
}
