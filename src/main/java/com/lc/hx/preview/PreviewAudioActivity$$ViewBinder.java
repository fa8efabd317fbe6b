/*
 * bind looks up the required audio_player view in source, casts it and stores it in the activity's
 * audioPlayer field; unbind sets that field back to null.
 */
package com.lc.hx.preview;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class PreviewAudioActivity$$ViewBinder<T extends PreviewAudioActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.audio_player, "field 'audioPlayer'");
        target.audioPlayer = finder.castView(view, R.id.audio_player, "field 'audioPlayer'");
    }

    @Override
    public void unbind(T target) {
        target.audioPlayer = null;
    }
}
