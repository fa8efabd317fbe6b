/*
 * Fills CallFragment's three view fields from the inflated layout by id, and clears them again on
 * unbind. Each field is looked up as a required view and cast to the field's type. The description
 * strings name the field in the error reported when a required view is missing.
 */
package com.lc.hx.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class CallFragment$$ViewBinder<T extends com.lc.hx.home.CallFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
    target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
    view = finder.findRequiredView(source, R.id.img_pad, "field 'imgPad'");
    target.imgPad = finder.castView(view, R.id.img_pad, "field 'imgPad'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields stops the fragment from holding views after its layout is discarded.
    target.recyclerView = null;
    target.xrefreshview = null;
    target.imgPad = null;
  }
}
