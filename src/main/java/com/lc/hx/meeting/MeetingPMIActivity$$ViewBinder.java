/*
 * Connects the five SwitchButton fields of a MeetingPMIActivity to their views by id and clears
 * them again on unbind. Each lookup fails with the quoted field name when the layout lacks the id
 * or the view has another type. The layout must therefore keep all five switches.
 */
package com.lc.hx.meeting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MeetingPMIActivity$$ViewBinder<T extends MeetingPMIActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.switch_rec, "field 'switchRec'");
        target.switchRec = finder.castView(view, R.id.switch_rec, "field 'switchRec'");
        view = finder.findRequiredView(source, R.id.switch_emcee_video, "field 'switchEmceeVideo'");
        target.switchEmceeVideo = finder.castView(view, R.id.switch_emcee_video, "field 'switchEmceeVideo'");
        view = finder.findRequiredView(source, R.id.switch_attendee_video, "field 'switchAttendeeVideo'");
        target.switchAttendeeVideo = finder.castView(view, R.id.switch_attendee_video, "field 'switchAttendeeVideo'");
        view = finder.findRequiredView(source, R.id.switch_attendee_mute, "field 'switchAttendeeMute'");
        target.switchAttendeeMute = finder.castView(view, R.id.switch_attendee_mute, "field 'switchAttendeeMute'");
        view = finder.findRequiredView(source, R.id.switch_wait, "field 'switchWait'");
        target.switchWait = finder.castView(view, R.id.switch_wait, "field 'switchWait'");
    }

    /**
     * Nulls the same five fields that bind set.
     */
    @Override
    public void unbind(T target) {
        target.switchRec = null;
        target.switchEmceeVideo = null;
        target.switchAttendeeVideo = null;
        target.switchAttendeeMute = null;
        target.switchWait = null;
    }
}
