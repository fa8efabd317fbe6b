/*
 * Binds the six view fields of ChangeGroupLabelActivity from the inflated layout and clears them
 * again; bind runs once the content view is set, and unbind drops the references afterwards.
 */
package com.lc.hx.friend.label;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class ChangeGroupLabelActivity$$ViewBinder<T extends ChangeGroupLabelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair first looks the view up by id, failing with the quoted field name if the layout
    // lacks it, then casts it to the field's declared type and assigns it.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish'");
    target.tvFinish = finder.castView(view, R.id.tv_finish, "field 'tvFinish'");
    view = finder.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.bottomView = finder.castView(view, R.id.bottom_view, "field 'bottomView'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.llay_empty, "field 'llayEmpty'");
    target.llayEmpty = finder.castView(view, R.id.llay_empty, "field 'llayEmpty'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields lets the views be released; any use of them after this point sees null.
    target.recyclerView = null;
    target.tvCount = null;
    target.tvFinish = null;
    target.bottomView = null;
    target.tvEmpty = null;
    target.llayEmpty = null;
  }
}
