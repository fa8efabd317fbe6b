/*
 * Copies the three views that the activity's layout must contain into the activity's fields on
 * bind, looking each one up by id and casting it to the field's type, and sets all three fields
 * back to null on unbind.
 */
package com.lc.hx.meeting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MeetingChatActivity$$ViewBinder<T extends MeetingChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xRefreshView'");
    target.xRefreshView = finder.castView(view, R.id.xrefreshview, "field 'xRefreshView'");
    view = finder.findRequiredView(source, R.id.chat_input_view, "field 'chatInputView'");
    target.chatInputView = finder.castView(view, R.id.chat_input_view, "field 'chatInputView'");
  }

  /**
   * This only drops the activity's references to the views and does nothing else to them, so it
   * should run once the activity no longer touches them.
   */
  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.xRefreshView = null;
    target.chatInputView = null;
  }
}
