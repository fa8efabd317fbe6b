/*
 * Binds JoinFragment's recycler and refresh views from its inflated layout by id, casting each
 * view to its field's type. bind must run before the fragment uses either field, and unbind sets
 * both back to null.
 */
package com.lc.hx.meeting.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;

public class JoinFragment$$ViewBinder<T extends JoinFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is required, so a layout without this id makes binding fail with the quoted field
    // name instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
    target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.xrefreshview = null;
  }
}
