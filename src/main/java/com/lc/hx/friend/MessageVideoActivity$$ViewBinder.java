/*
 * Binds the views of the video call screen onto the fields of MessageVideoActivity, and clears
 * them again. bind looks up each view by its resource id in the given source through the
 * ButterKnife finder, then casts it to the type of the field it fills. unbind sets every one of
 * the same fields back to null. Both methods must stay in step with the @Bind fields declared in
 * the activity.
 */
package com.lc.hx.friend;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MessageVideoActivity$$ViewBinder<T extends com.lc.hx.friend.MessageVideoActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Runs when ButterKnife.bind is called for the activity. Each pair of lines looks up one view
	 * with findRequiredView, which fails instead of returning null when the id is missing from the
	 * layout. castView then converts that view to the field's declared type. The description
	 * string names the field, so any failure message points at the field that could not be filled.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// Holds the view that was just found, only until the next line casts it and stores it; the
		// next lookup overwrites it.
		View view;
		view = finder.findRequiredView(source, R.id.surface_incoming_video, "field 'surfaceIncomingVideo'");
		target.surfaceIncomingVideo = finder.castView(view, R.id.surface_incoming_video, "field 'surfaceIncomingVideo'");
		view = finder.findRequiredView(source, R.id.surface_view_video, "field 'surfaceViewVideo'");
		target.surfaceViewVideo = finder.castView(view, R.id.surface_view_video, "field 'surfaceViewVideo'");
		view = finder.findRequiredView(source, R.id.surface_preview_capture, "field 'surfacePreviewCapture'");
		target.surfacePreviewCapture = finder.castView(view, R.id.surface_preview_capture, "field 'surfacePreviewCapture'");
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
		view = finder.findRequiredView(source, R.id.img_switch, "field 'imgSwitch'");
		target.imgSwitch = finder.castView(view, R.id.img_switch, "field 'imgSwitch'");
		view = finder.findRequiredView(source, R.id.img_packup, "field 'imgPackup'");
		target.imgPackup = finder.castView(view, R.id.img_packup, "field 'imgPackup'");
		view = finder.findRequiredView(source, R.id.img_camera, "field 'imgCamera'");
		target.imgCamera = finder.castView(view, R.id.img_camera, "field 'imgCamera'");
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
		// viewMask is declared as a plain View, so the view found here is stored as it is, with no
		// castView step.
		view = finder.findRequiredView(source, R.id.view_mask, "field 'viewMask'");
		target.viewMask = view;
		view = finder.findRequiredView(source, R.id.llay_mute, "field 'llayMute'");
		target.llayMute = finder.castView(view, R.id.llay_mute, "field 'llayMute'");
		view = finder.findRequiredView(source, R.id.llay_speaker, "field 'llaySpeaker'");
		target.llaySpeaker = finder.castView(view, R.id.llay_speaker, "field 'llaySpeaker'");
		view = finder.findRequiredView(source, R.id.llay_switch, "field 'llaySwitch'");
		target.llaySwitch = finder.castView(view, R.id.llay_switch, "field 'llaySwitch'");
		view = finder.findRequiredView(source, R.id.llay_camera, "field 'llayCamera'");
		target.llayCamera = finder.castView(view, R.id.llay_camera, "field 'llayCamera'");
		// These two fields have the project's own layout types, VideoIncomingLayout and
		// VideoPreviewLayout, so castView must produce those types rather than a framework widget.
		view = finder.findRequiredView(source, R.id.video_incoming_layout, "field 'videoIncomingLayout'");
		target.videoIncomingLayout = finder.castView(view, R.id.video_incoming_layout, "field 'videoIncomingLayout'");
		view = finder.findRequiredView(source, R.id.video_preview_layout, "field 'videoPreviewLayout'");
		target.videoPreviewLayout = finder.castView(view, R.id.video_preview_layout, "field 'videoPreviewLayout'");
		view = finder.findRequiredView(source, R.id.llay_user, "field 'llayUser'");
		target.llayUser = finder.castView(view, R.id.llay_user, "field 'llayUser'");
		// The activity moves rlayParentSvg to a different child index of rlayRoot in showSvgPage,
		// so both of these fields must be bound before that method runs.
		view = finder.findRequiredView(source, R.id.rlay_parent_svg, "field 'rlayParentSvg'");
		target.rlayParentSvg = finder.castView(view, R.id.rlay_parent_svg, "field 'rlayParentSvg'");
		view = finder.findRequiredView(source, R.id.rlay_root, "field 'rlayRoot'");
		target.rlayRoot = finder.castView(view, R.id.rlay_root, "field 'rlayRoot'");
	}
	/**
	 * Drops every reference that bind set, in the same order, so the activity no longer holds any
	 * view after it is unbound. Any field added to bind needs a matching line here.
	 */
	@Override
	public void unbind(T target) {
		target.surfaceIncomingVideo = null;
		target.surfaceViewVideo = null;
		target.surfacePreviewCapture = null;
		target.tvPhone = null;
		target.tvTime = null;
		target.tvState = null;
		target.imgMute = null;
		target.imgSpaker = null;
		target.imgSwitch = null;
		target.imgPackup = null;
		target.imgCamera = null;
		target.imgHangup = null;
		target.rlayAccept = null;
		target.imgAnswerHangup = null;
		target.imgAnswerAccept = null;
		target.rlayAnswer = null;
		target.viewMask = null;
		target.llayMute = null;
		target.llaySpeaker = null;
		target.llaySwitch = null;
		target.llayCamera = null;
		target.videoIncomingLayout = null;
		target.videoPreviewLayout = null;
		target.llayUser = null;
		target.rlayParentSvg = null;
		target.rlayRoot = null;
	}
}
