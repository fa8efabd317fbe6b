/*
 * Generated binding for the four views of RecordCalendarActivity: the month label, month pager,
 * message list and empty layout. bind and unbind cover the same fields, so a view added to the
 * activity needs a line in both.
 */
package com.lc.hx.team.record;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class RecordCalendarActivity$$ViewBinder<T extends RecordCalendarActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the quoted field, when the id is missing, and castView stores
   * the view as the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_month, "field 'tvMonth'");
    target.tvMonth = finder.castView(view, R.id.tv_month, "field 'tvMonth'");
    view = finder.findRequiredView(source, R.id.calendar_view, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendar_view, "field 'calendarView'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.llay_empty, "field 'llayEmpty'");
    target.llayEmpty = finder.castView(view, R.id.llay_empty, "field 'llayEmpty'");
  }

  /**
   * Nulling the fields lets the activity release its view references.
   */
  @Override public void unbind(T target) {
    target.tvMonth = null;
    target.calendarView = null;
    target.listview = null;
    target.llayEmpty = null;
  }
}
