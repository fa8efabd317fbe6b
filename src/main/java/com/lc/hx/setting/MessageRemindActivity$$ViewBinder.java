/*
 * Connects the six notification switches of the message reminder screen to MessageRemindActivity's
 * fields and releases them again. bind looks up each layout id with findRequiredView, which fails
 * on a missing id, and casts each view into its SwitchButton field. unbind sets the same six
 * fields to null. The ids and field names must stay in step with the activity's @Bind
 * declarations.
 */
package com.lc.hx.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MessageRemindActivity$$ViewBinder<T extends MessageRemindActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // view only holds each lookup briefly before it is cast into its field.
        View view;
        view = finder.findRequiredView(source, R.id.switch_audio, "field 'switchAudio'");
        target.switchAudio = finder.castView(view, R.id.switch_audio, "field 'switchAudio'");
        view = finder.findRequiredView(source, R.id.switch_vibration, "field 'switchVibration'");
        target.switchVibration = finder.castView(view, R.id.switch_vibration, "field 'switchVibration'");
        view = finder.findRequiredView(source, R.id.switch_detail, "field 'switchDetail'");
        target.switchDetail = finder.castView(view, R.id.switch_detail, "field 'switchDetail'");
        view = finder.findRequiredView(source, R.id.switch_message, "field 'switchMessage'");
        target.switchMessage = finder.castView(view, R.id.switch_message, "field 'switchMessage'");
        view = finder.findRequiredView(source, R.id.switch_invitation, "field 'switchInvitation'");
        target.switchInvitation = finder.castView(view, R.id.switch_invitation, "field 'switchInvitation'");
        view = finder.findRequiredView(source, R.id.switch_ring, "field 'switchRing'");
        target.switchRing = finder.castView(view, R.id.switch_ring, "field 'switchRing'");
    }

    @Override
    public void unbind(T target) {
        target.switchAudio = null;
        target.switchVibration = null;
        target.switchDetail = null;
        target.switchMessage = null;
        target.switchInvitation = null;
        target.switchRing = null;
    }
}
