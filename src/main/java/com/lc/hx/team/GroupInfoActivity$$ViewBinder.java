/*
 * Connects the views of GroupInfoActivity's layout to its @Bind fields, and clears them again.
 * bind looks up each view by id in the given source and casts it to the type of its field. unbind
 * sets the same seventeen fields back to null. Each id handled in bind has a matching field in the
 * activity and a matching null in unbind, so adding or removing a bound view means editing both
 * methods.
 */
package com.lc.hx.team;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

/**
 * Binder for GroupInfoActivity or a subclass of it; T lets the same code assign the
 * package-visible fields declared on GroupInfoActivity.
 */
public class GroupInfoActivity$$ViewBinder<T extends GroupInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each view is cast and stored before the next lookup
    // replaces it.
    View view;
    // findRequiredView fails with the quoted field description when the id is absent. Because the
    // steps run in order, a missing id stops binding there and leaves every later field unset.
    view = finder.findRequiredView(source, R.id.img_group, "field 'imgGroup'");
    // castView converts the found view to the declared field type, here CircleImageView, so a
    // layout that uses a different view class for this id fails at this step.
    target.imgGroup = finder.castView(view, R.id.img_group, "field 'imgGroup'");
    view = finder.findRequiredView(source, R.id.llay_search, "field 'llaySearch'");
    target.llaySearch = finder.castView(view, R.id.llay_search, "field 'llaySearch'");
    view = finder.findRequiredView(source, R.id.llay_album, "field 'llayAlbum'");
    target.llayAlbum = finder.castView(view, R.id.llay_album, "field 'llayAlbum'");
    view = finder.findRequiredView(source, R.id.llay_file, "field 'llayFile'");
    target.llayFile = finder.castView(view, R.id.llay_file, "field 'llayFile'");
    view = finder.findRequiredView(source, R.id.llay_notify, "field 'llayNotify'");
    target.llayNotify = finder.castView(view, R.id.llay_notify, "field 'llayNotify'");
    view = finder.findRequiredView(source, R.id.tv_group_num, "field 'tvGroupNum'");
    target.tvGroupNum = finder.castView(view, R.id.tv_group_num, "field 'tvGroupNum'");
    view = finder.findRequiredView(source, R.id.rlay_member, "field 'rlayMember'");
    target.rlayMember = finder.castView(view, R.id.rlay_member, "field 'rlayMember'");
    view = finder.findRequiredView(source, R.id.rlv_member, "field 'rlvMember'");
    target.rlvMember = finder.castView(view, R.id.rlv_member, "field 'rlvMember'");
    view = finder.findRequiredView(source, R.id.rlay_qrcode, "field 'rlayQrcode'");
    target.rlayQrcode = finder.castView(view, R.id.rlay_qrcode, "field 'rlayQrcode'");
    view = finder.findRequiredView(source, R.id.rlay_manage, "field 'rlayManage'");
    target.rlayManage = finder.castView(view, R.id.rlay_manage, "field 'rlayManage'");
    view = finder.findRequiredView(source, R.id.switch_nodisturb, "field 'switchNodisturb'");
    target.switchNodisturb = finder.castView(view, R.id.switch_nodisturb, "field 'switchNodisturb'");
    view = finder.findRequiredView(source, R.id.switch_top, "field 'switchTop'");
    target.switchTop = finder.castView(view, R.id.switch_top, "field 'switchTop'");
    view = finder.findRequiredView(source, R.id.llay_chat_clear, "field 'llayChatClear'");
    target.llayChatClear = finder.castView(view, R.id.llay_chat_clear, "field 'llayChatClear'");
    view = finder.findRequiredView(source, R.id.btn_quit, "field 'btnQuit'");
    target.btnQuit = finder.castView(view, R.id.btn_quit, "field 'btnQuit'");
    view = finder.findRequiredView(source, R.id.img_group_modify, "field 'imgGroupModify'");
    target.imgGroupModify = finder.castView(view, R.id.img_group_modify, "field 'imgGroupModify'");
    view = finder.findRequiredView(source, R.id.llay_video, "field 'llayVideo'");
    target.llayVideo = finder.castView(view, R.id.llay_video, "field 'llayVideo'");
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'tvGroupName'");
    target.tvGroupName = finder.castView(view, R.id.tv_group_name, "field 'tvGroupName'");
  }

  @Override
  public void unbind(T target) {
    target.imgGroup = null;
    target.llaySearch = null;
    target.llayAlbum = null;
    target.llayFile = null;
    target.llayNotify = null;
    target.tvGroupNum = null;
    target.rlayMember = null;
    target.rlvMember = null;
    target.rlayQrcode = null;
    target.rlayManage = null;
    target.switchNodisturb = null;
    target.switchTop = null;
    target.llayChatClear = null;
    target.btnQuit = null;
    target.imgGroupModify = null;
    target.llayVideo = null;
    target.tvGroupName = null;
  }
}
