/*
 * Binds the two views of VideoFragment, with rlayVideo as a LinearLayout here. bind looks up each
 * required id in the source, casts the view and stores it on the target; unbind nulls both fields.
 * ButterKnife's findRequiredView throws when an id is missing, naming the field in its message.
 */
package com.lc.hx.media;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.niceVideoPlayer = (NiceVideoPlayer) finder.castView((View) finder.findRequiredView(source,
        R.id.nice_video_player, "field 'niceVideoPlayer'"), R.id.nice_video_player, "field 'niceVideoPlayer'");
    target.rlayVideo = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
        R.id.rlay_video, "field 'rlayVideo'"), R.id.rlay_video, "field 'rlayVideo'");
  }

  @Override public void unbind(T target) {
    target.niceVideoPlayer = null;
    target.rlayVideo = null;
  }
}
