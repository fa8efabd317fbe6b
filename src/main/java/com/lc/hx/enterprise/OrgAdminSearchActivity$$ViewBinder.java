/*
 * Connects OrgAdminSearchActivity to its layout: bind looks up its single recycler view by id,
 * failing if that id is absent, and stores it in the activity's field; unbind sets that field back
 * to null.
 */
package com.lc.hx.enterprise;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class OrgAdminSearchActivity$$ViewBinder<T extends com.lc.hx.enterprise.OrgAdminSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
