/*
 * Binds FriendNoticeFragment's required list under R.id.recycler_view and its refresh container
 * under R.id.xrefreshview into the fragment's fields, and clears both on unbind.
 */
package com.lc.hx.friend.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;

public class FriendNoticeFragment$$ViewBinder<T extends FriendNoticeFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks the id, so a
    // wrong layout fails here during binding.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
    target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
  }

  /**
   * Clearing the fields drops the fragment's references to its views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.xrefreshview = null;
  }
}
