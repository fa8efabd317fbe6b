/*
 * Binds the tab strip and view pager of the meeting schedule screen to the activity's fields, and
 * sets both to null on unbind. Each lookup throws if the layout lacks the id or holds a view of
 * another type.
 */
package com.lc.hx.meeting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MeetingScheduleActivity$$ViewBinder<T extends com.lc.hx.meeting.MeetingScheduleActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_title, "field 'tabTitle'");
    target.tabTitle = finder.castView(view, R.id.tab_title, "field 'tabTitle'");
    view = finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'");
    target.vpContent = finder.castView(view, R.id.vp_content, "field 'vpContent'");
  }

  @Override public void unbind(T target) {
    target.tabTitle = null;
    target.vpContent = null;
  }
}
