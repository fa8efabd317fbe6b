/*
 * Binds the four views CreateTextActivity marks with @Bind. bind finds each id in the source
 * through the ButterKnife finder, which fails with the quoted field description if a view is
 * missing, then casts the view and assigns it to the target's field. unbind sets those fields to
 * null so the activity releases the views. Subclasses of the activity can use it through the type
 * parameter.
 */
package com.lc.hx.svg;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class CreateTextActivity$$ViewBinder<T extends CreateTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'");
    view = finder.findRequiredView(source, R.id.svg_head_bar, "field 'svgHeadBar'");
    target.svgHeadBar = finder.castView(view, R.id.svg_head_bar, "field 'svgHeadBar'");
    view = finder.findRequiredView(source, R.id.edt_input, "field 'edtInput'");
    target.edtInput = finder.castView(view, R.id.edt_input, "field 'edtInput'");
  }

  @Override public void unbind(T target) {
    target.tvCancel = null;
    target.tvComplete = null;
    target.svgHeadBar = null;
    target.edtInput = null;
  }
}
