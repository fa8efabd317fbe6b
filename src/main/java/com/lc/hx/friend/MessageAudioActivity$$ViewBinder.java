/*
 * Connects the audio call screen's thirteen views to the matching fields of the target activity,
 * and clears them again. bind looks up each layout id in source through the finder, casts the view
 * to the field's declared type and stores it. unbind sets the same thirteen fields back to null.
 * bind can only run once the layout holding these ids is in source.
 */
package com.lc.hx.friend;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MessageAudioActivity$$ViewBinder<T extends com.lc.hx.friend.MessageAudioActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so ButterKnife throws on an absent id instead of leaving a
   * null field. The quoted field name in the last argument is the name that error reports.
   * castView does the cast to the field's type, such as LinearLayout for llayMute.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each found view only until the next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.llay_mute, "field 'llayMute'");
    target.llayMute = finder.castView(view, R.id.llay_mute, "field 'llayMute'");
    view = finder.findRequiredView(source, R.id.llay_speaker, "field 'llaySpeaker'");
    target.llaySpeaker = finder.castView(view, R.id.llay_speaker, "field 'llaySpeaker'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tvState'");
    target.tvState = finder.castView(view, R.id.tv_state, "field 'tvState'");
    view = finder.findRequiredView(source, R.id.img_mute, "field 'imgMute'");
    target.imgMute = finder.castView(view, R.id.img_mute, "field 'imgMute'");
    view = finder.findRequiredView(source, R.id.img_spaker, "field 'imgSpaker'");
    target.imgSpaker = finder.castView(view, R.id.img_spaker, "field 'imgSpaker'");
    view = finder.findRequiredView(source, R.id.img_packup, "field 'imgPackup'");
    target.imgPackup = finder.castView(view, R.id.img_packup, "field 'imgPackup'");
    view = finder.findRequiredView(source, R.id.img_hangup, "field 'imgHangup'");
    target.imgHangup = finder.castView(view, R.id.img_hangup, "field 'imgHangup'");
    view = finder.findRequiredView(source, R.id.rlay_accept, "field 'rlayAccept'");
    target.rlayAccept = finder.castView(view, R.id.rlay_accept, "field 'rlayAccept'");
    view = finder.findRequiredView(source, R.id.img_answer_hangup, "field 'imgAnswerHangup'");
    target.imgAnswerHangup = finder.castView(view, R.id.img_answer_hangup, "field 'imgAnswerHangup'");
    view = finder.findRequiredView(source, R.id.img_answer_accept, "field 'imgAnswerAccept'");
    target.imgAnswerAccept = finder.castView(view, R.id.img_answer_accept, "field 'imgAnswerAccept'");
    view = finder.findRequiredView(source, R.id.rlay_answer, "field 'rlayAnswer'");
    target.rlayAnswer = finder.castView(view, R.id.rlay_answer, "field 'rlayAnswer'");
  }

  /**
   * Drops every reference bind stored, so the activity stops holding these views. The fields must
   * not be used again until bind runs.
   */
  @Override public void unbind(T target) {
    target.llayMute = null;
    target.llaySpeaker = null;
    target.tvPhone = null;
    target.tvTime = null;
    target.tvState = null;
    target.imgMute = null;
    target.imgSpaker = null;
    target.imgPackup = null;
    target.imgHangup = null;
    target.rlayAccept = null;
    target.imgAnswerHangup = null;
    target.imgAnswerAccept = null;
    target.rlayAnswer = null;
  }
}
