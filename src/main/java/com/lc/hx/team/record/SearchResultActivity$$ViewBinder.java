/*
 * Generated binding for SearchResultActivity's RecyclerView and XRefreshView. bind finds each
 * required id, throwing with the quoted field name when it is absent, and casts it into the field.
 * unbind clears both references.
 */
package com.lc.hx.team.record;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class SearchResultActivity$$ViewBinder<T extends SearchResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
