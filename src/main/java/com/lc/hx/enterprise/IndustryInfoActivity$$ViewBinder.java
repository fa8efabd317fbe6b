/*
 * Butter Knife binder for IndustryInfoActivity. bind finds four required views (recycler_view,
 * recycler_layout, tv_area and llay_area) in the source and casts each to its target field's type.
 * unbind sets those four fields to null so the activity drops its view references.
 */
package com.lc.hx.enterprise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.RecyclerLayout;

// Generated code from Butter Knife. Do not modify!
public class IndustryInfoActivity$$ViewBinder<T extends IndustryInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the field in the error raised when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'");
    target.recyclerLayout = finder.castView(view, R.id.recycler_layout, "field 'recyclerLayout'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tvArea'");
    target.tvArea = finder.castView(view, R.id.tv_area, "field 'tvArea'");
    view = finder.findRequiredView(source, R.id.llay_area, "field 'llayArea'");
    target.llayArea = finder.castView(view, R.id.llay_area, "field 'llayArea'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.recyclerLayout = null;
    target.tvArea = null;
    target.llayArea = null;
  }
}
