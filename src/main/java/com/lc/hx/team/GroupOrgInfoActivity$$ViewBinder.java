/*
 * Connects each of the activity's thirteen view fields to a view in its inflated layout, and later
 * releases them. bind looks up every view by resource id through the finder, casts it to the
 * field's declared type and assigns it on the target. unbind sets the same fields back to null.
 * bind can only succeed after the layout has been set, because each lookup searches views that
 * already exist.
 */
package com.lc.hx.team;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.switchbtn.SwitchButton;

public class GroupOrgInfoActivity$$ViewBinder<T extends GroupOrgInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, since each view is needed only until it is cast
        // and stored.
        View view;
        view = finder.findRequiredView(source, R.id.img_group, "field 'imgGroup'");
        // castView raises an error that names the field if the view's class does not match, so a
        // layout change to a different widget type fails here at bind time.
        target.imgGroup = (CircleImageView) finder.castView(view, R.id.img_group, "field 'imgGroup'");
        view = finder.findRequiredView(source, R.id.tv_group_name, "field 'tvGroupName'");
        target.tvGroupName = (TextView) finder.castView(view, R.id.tv_group_name, "field 'tvGroupName'");
        view = finder.findRequiredView(source, R.id.llay_search, "field 'llaySearch'");
        target.llaySearch = (LinearLayout) finder.castView(view, R.id.llay_search, "field 'llaySearch'");
        view = finder.findRequiredView(source, R.id.llay_album, "field 'llayAlbum'");
        target.llayAlbum = (LinearLayout) finder.castView(view, R.id.llay_album, "field 'llayAlbum'");
        view = finder.findRequiredView(source, R.id.llay_video, "field 'llayVideo'");
        target.llayVideo = (LinearLayout) finder.castView(view, R.id.llay_video, "field 'llayVideo'");
        view = finder.findRequiredView(source, R.id.llay_file, "field 'llayFile'");
        target.llayFile = (LinearLayout) finder.castView(view, R.id.llay_file, "field 'llayFile'");
        view = finder.findRequiredView(source, R.id.llay_notify, "field 'llayNotify'");
        target.llayNotify = (LinearLayout) finder.castView(view, R.id.llay_notify, "field 'llayNotify'");
        view = finder.findRequiredView(source, R.id.tv_group_num, "field 'tvGroupNum'");
        target.tvGroupNum = (TextView) finder.castView(view, R.id.tv_group_num, "field 'tvGroupNum'");
        view = finder.findRequiredView(source, R.id.rlay_member, "field 'rlayMember'");
        target.rlayMember = (RelativeLayout) finder.castView(view, R.id.rlay_member, "field 'rlayMember'");
        view = finder.findRequiredView(source, R.id.rlv_member, "field 'rlvMember'");
        // Only the view is bound here; its layout manager and adapter are set later by the
        // activity.
        target.rlvMember = (RecyclerView) finder.castView(view, R.id.rlv_member, "field 'rlvMember'");
        view = finder.findRequiredView(source, R.id.rlay_qrcode, "field 'rlayQrcode'");
        target.rlayQrcode = (RelativeLayout) finder.castView(view, R.id.rlay_qrcode, "field 'rlayQrcode'");
        view = finder.findRequiredView(source, R.id.switch_nodisturb, "field 'switchNodisturb'");
        target.switchNodisturb = (SwitchButton) finder.castView(view, R.id.switch_nodisturb, "field 'switchNodisturb'");
        view = finder.findRequiredView(source, R.id.switch_top, "field 'switchTop'");
        target.switchTop = (SwitchButton) finder.castView(view, R.id.switch_top, "field 'switchTop'");
    }

    @Override
    public void unbind(T target) {
        target.imgGroup = null;
        target.tvGroupName = null;
        target.llaySearch = null;
        target.llayAlbum = null;
        target.llayVideo = null;
        target.llayFile = null;
        target.llayNotify = null;
        target.tvGroupNum = null;
        target.rlayMember = null;
        target.rlvMember = null;
        target.rlayQrcode = null;
        target.switchNodisturb = null;
        target.switchTop = null;
    }
}
