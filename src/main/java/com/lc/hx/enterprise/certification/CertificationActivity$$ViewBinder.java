/*
 * Looks up the eight views a CertificationActivity needs and stores them in its fields, then
 * clears those fields on unbind. Each field goes through the same two steps. findRequiredView
 * fetches the view by id from source. castView converts it to the field's declared type. The
 * quoted field name is what ButterKnife puts in its error when a required view is missing or has
 * the wrong type.
 */
package com.lc.hx.enterprise.certification;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class CertificationActivity$$ViewBinder<T extends CertificationActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once the content view is set, because source must already contain every id below; a
     * missing id throws rather than leaving a field null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Holds only the view found last, reused by each lookup before its cast.
        View view;
        view = finder.findRequiredView(source, R.id.llay_realname, "field 'llayRealname'");
        target.llayRealname = finder.castView(view, R.id.llay_realname, "field 'llayRealname'");
        view = finder.findRequiredView(source, R.id.llay_org, "field 'llayOrg'");
        target.llayOrg = finder.castView(view, R.id.llay_org, "field 'llayOrg'");
        view = finder.findRequiredView(source, R.id.llay_role, "field 'llayRole'");
        target.llayRole = finder.castView(view, R.id.llay_role, "field 'llayRole'");
        view = finder.findRequiredView(source, R.id.llay_all_done, "field 'llayAlldone'");
        target.llayAlldone = finder.castView(view, R.id.llay_all_done, "field 'llayAlldone'");
        view = finder.findRequiredView(source, R.id.img_state_realname, "field 'imgStateRealname'");
        target.imgStateRealname = finder.castView(view, R.id.img_state_realname, "field 'imgStateRealname'");
        view = finder.findRequiredView(source, R.id.img_state_org, "field 'imgStateOrg'");
        target.imgStateOrg = finder.castView(view, R.id.img_state_org, "field 'imgStateOrg'");
        view = finder.findRequiredView(source, R.id.img_state_role, "field 'imgStateRole'");
        target.imgStateRole = finder.castView(view, R.id.img_state_role, "field 'imgStateRole'");
        view = finder.findRequiredView(source, R.id.pro_certification, "field 'proCertification'");
        target.proCertification = finder.castView(view, R.id.pro_certification, "field 'proCertification'");
    }
    /**
     * Sets to null every field that bind assigned, so the activity stops holding its views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.llayRealname = null;
        target.llayOrg = null;
        target.llayRole = null;
        target.llayAlldone = null;
        target.imgStateRealname = null;
        target.imgStateOrg = null;
        target.imgStateRole = null;
        target.proCertification = null;
    }
}
