/*
 * Binds the label text, the label row and the name field of CreateNewLabelActivity from its
 * layout, and clears them on unbind.
 */
package com.lc.hx.friend.label;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class CreateNewLabelActivity$$ViewBinder<T extends CreateNewLabelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails binding with the quoted field name; each view found is then cast to its
    // field's type.
    view = finder.findRequiredView(source, R.id.tv_label, "field 'tvLabel'");
    target.tvLabel = finder.castView(view, R.id.tv_label, "field 'tvLabel'");
    view = finder.findRequiredView(source, R.id.llay_label, "field 'llayLabel'");
    target.llayLabel = finder.castView(view, R.id.llay_label, "field 'llayLabel'");
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
    target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
  }

  @Override public void unbind(T target) {
    // After unbind all three fields are null.
    target.tvLabel = null;
    target.llayLabel = null;
    target.edtName = null;
  }
}
