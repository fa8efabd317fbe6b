/*
 * Binds the five text views of the meeting result layout into the matching fields of a
 * MeetingQrResultActivity, and nulls them again on unbind. bind looks up each id as a required
 * view and casts it to TextView, so a missing id stops binding with that field's description.
 */
package com.lc.hx.qrcode;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MeetingQrResultActivity$$ViewBinder<T extends MeetingQrResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_meeting_time, "field 'tvMeetingTime'");
        target.tvMeetingTime = finder.castView(view, R.id.tv_meeting_time, "field 'tvMeetingTime'");
        view = (View) finder.findRequiredView(source, R.id.tv_meeting_count, "field 'tvMeetingCount'");
        target.tvMeetingCount = finder.castView(view, R.id.tv_meeting_count, "field 'tvMeetingCount'");
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = (View) finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'");
        target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
    }

    /**
     * Clears the same five fields that bind set; the activity must not read them afterwards.
     */
    @Override
    public void unbind(T target) {
        target.tvMeetingTime = null;
        target.tvMeetingCount = null;
        target.tvTitle = null;
        target.tvTime = null;
        target.tvAdd = null;
    }
}
