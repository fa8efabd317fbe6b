/*
 * Connects the eight view fields of MeetingSettingActivity to their layout views. bind looks up
 * each view by its resource id in the given source and casts it to the field's type. unbind clears
 * the same fields to null so the activity stops holding them.
 */
package com.lc.hx.meeting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MeetingSettingActivity$$ViewBinder<T extends com.lc.hx.meeting.MeetingSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids fails here instead of
   * leaving a null field, and the quoted field name describes that failure. onCreate calls this
   * after setContentView, so the views already exist.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_meeting_lock, "field 'switchMeetingLock'");
    target.switchMeetingLock = finder.castView(view, R.id.switch_meeting_lock, "field 'switchMeetingLock'");
    view = finder.findRequiredView(source, R.id.switch_share_lock, "field 'switchShareLock'");
    target.switchShareLock = finder.castView(view, R.id.switch_share_lock, "field 'switchShareLock'");
    view = finder.findRequiredView(source, R.id.switch_drawboard_lock, "field 'switchDrawboardLock'");
    target.switchDrawboardLock = finder.castView(view, R.id.switch_drawboard_lock, "field 'switchDrawboardLock'");
    view = finder.findRequiredView(source, R.id.switch_no_voice, "field 'switchNoVoice'");
    target.switchNoVoice = finder.castView(view, R.id.switch_no_voice, "field 'switchNoVoice'");
    view = finder.findRequiredView(source, R.id.tv_all, "field 'tvAll'");
    target.tvAll = finder.castView(view, R.id.tv_all, "field 'tvAll'");
    view = finder.findRequiredView(source, R.id.rlay_attendance, "field 'rlayAttendance'");
    target.rlayAttendance = finder.castView(view, R.id.rlay_attendance, "field 'rlayAttendance'");
    view = finder.findRequiredView(source, R.id.tv_devide_screen, "field 'tvDevideScreen'");
    target.tvDevideScreen = finder.castView(view, R.id.tv_devide_screen, "field 'tvDevideScreen'");
    view = finder.findRequiredView(source, R.id.rlay_screen, "field 'rlayScreen'");
    target.rlayScreen = finder.castView(view, R.id.rlay_screen, "field 'rlayScreen'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the set of fields that bind filled; after this the activity must not touch
    // these views.
    target.switchMeetingLock = null;
    target.switchShareLock = null;
    target.switchDrawboardLock = null;
    target.switchNoVoice = null;
    target.tvAll = null;
    target.rlayAttendance = null;
    target.tvDevideScreen = null;
    target.rlayScreen = null;
  }
}
