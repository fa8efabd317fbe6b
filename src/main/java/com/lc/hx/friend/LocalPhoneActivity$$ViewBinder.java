/*
 * Binds the four views LocalPhoneActivity needs from its layout into its fields, and clears them
 * again on unbind. For each id the finder locates the view in the source and casts it to the
 * field's type, so the layout must hold all four ids with matching view classes.
 */
package com.lc.hx.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.base.view.sort.Sidebar;

public class LocalPhoneActivity$$ViewBinder<T extends LocalPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source, so a layout lacking any of
    // these ids fails here at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'");
    target.recyclerLayout = finder.castView(view, R.id.recycler_layout, "field 'recyclerLayout'");
    view = finder.findRequiredView(source, R.id.sdrFilter, "field 'sdrFilter'");
    target.sdrFilter = finder.castView(view, R.id.sdrFilter, "field 'sdrFilter'");
    view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.dialog = finder.castView(view, R.id.dialog, "field 'dialog'");
  }

  @Override
  public void unbind(T target) {
    // Setting the fields to null drops the activity's references to the views once they are
    // unbound.
    target.recyclerView = null;
    target.recyclerLayout = null;
    target.sdrFilter = null;
    target.dialog = null;
  }
}
