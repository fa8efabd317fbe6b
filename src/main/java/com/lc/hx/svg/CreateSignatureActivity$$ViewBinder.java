/*
 * Binds the three views CreateSignatureActivity marks with @Bind. Each id is found in the source
 * through the ButterKnife finder, which fails with the quoted field description if the view is
 * absent, then cast and stored in the target. unbind nulls the same fields so the activity stops
 * holding the views.
 */
package com.lc.hx.svg;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.svg.view.SignatureView;

public class CreateSignatureActivity$$ViewBinder<T extends CreateSignatureActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'");
    view = finder.findRequiredView(source, R.id.signature_view, "field 'signatureView'");
    target.signatureView = finder.castView(view, R.id.signature_view, "field 'signatureView'");
  }

  @Override public void unbind(T target) {
    target.tvCancel = null;
    target.tvComplete = null;
    target.signatureView = null;
  }
}
