/*
 * Sets AudioFragment's audioPlayer field to the audio_player view found in source, and clears it
 * on unbind. The required lookup fails if that view is absent.
 */
package com.lc.hx.preview.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class AudioFragment$$ViewBinder<T extends AudioFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.audio_player, "field 'audioPlayer'");
    target.audioPlayer = finder.castView(view, R.id.audio_player, "field 'audioPlayer'");
  }

  @Override public void unbind(T target) {
    target.audioPlayer = null;
  }
}
