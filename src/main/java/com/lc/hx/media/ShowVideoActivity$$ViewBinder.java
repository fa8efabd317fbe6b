/*
 * Binds the two views of ShowVideoActivity. bind looks up each required id in the source, casts
 * the view to the field's type and stores it on the target; unbind sets both fields back to null.
 * ButterKnife's findRequiredView throws when an id is missing, naming the field in its message.
 */
package com.lc.hx.media;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class ShowVideoActivity$$ViewBinder<T extends ShowVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.niceVideoPlayer = (NiceVideoPlayer) finder.castView((View) finder.findRequiredView(source,
        R.id.nice_video_player, "field 'niceVideoPlayer'"), R.id.nice_video_player, "field 'niceVideoPlayer'");
    target.rlayVideo = (RelativeLayout) finder.castView((View) finder.findRequiredView(source,
        R.id.rlay_video, "field 'rlayVideo'"), R.id.rlay_video, "field 'rlayVideo'");
  }

  @Override public void unbind(T target) {
    target.niceVideoPlayer = null;
    target.rlayVideo = null;
  }
}
