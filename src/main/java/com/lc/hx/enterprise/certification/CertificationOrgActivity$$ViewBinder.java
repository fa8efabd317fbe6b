/*
 * Looks up the seven views a CertificationOrgActivity needs and stores them in its fields, then
 * clears those fields on unbind. Each field is found by id with findRequiredView and then cast to
 * its declared type with castView. A missing view makes ButterKnife raise an error that names the
 * quoted field.
 */
package com.lc.hx.enterprise.certification;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class CertificationOrgActivity$$ViewBinder<T extends CertificationOrgActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the layout is set, because every id is required; imgLeft is looked up last
   * here, unlike its position in the activity's field list.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llay_error, "field 'llayError'");
    target.llayError = finder.castView(view, R.id.llay_error, "field 'llayError'");
    view = finder.findRequiredView(source, R.id.tv_error_hint, "field 'tvErrorHint'");
    target.tvErrorHint = finder.castView(view, R.id.tv_error_hint, "field 'tvErrorHint'");
    view = finder.findRequiredView(source, R.id.img_picture, "field 'imgPicture'");
    target.imgPicture = finder.castView(view, R.id.img_picture, "field 'imgPicture'");
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'btnUpload'");
    target.btnUpload = finder.castView(view, R.id.btn_upload, "field 'btnUpload'");
    view = finder.findRequiredView(source, R.id.cet_name, "field 'cetName'");
    target.cetName = finder.castView(view, R.id.cet_name, "field 'cetName'");
    view = finder.findRequiredView(source, R.id.cet_code, "field 'cetCode'");
    target.cetCode = finder.castView(view, R.id.cet_code, "field 'cetCode'");
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
  }

  /**
   * Drops each reference that bind assigned, leaving the activity without view references
   * afterwards.
   */
  @Override
  public void unbind(T target) {
    target.llayError = null;
    target.tvErrorHint = null;
    target.imgPicture = null;
    target.btnUpload = null;
    target.cetName = null;
    target.cetCode = null;
    target.imgLeft = null;
  }
}
