/*
 * Binds the list and refresh container of the meeting recording screen to the activity's two
 * fields, and sets both to null on unbind. A layout that lacks either id, or has a view of another
 * type there, makes binding throw.
 */
package com.lc.hx.meeting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MeetingRecordSoundActivity$$ViewBinder<T extends com.lc.hx.meeting.MeetingRecordSoundActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
    target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.xrefreshview = null;
  }
}
