/*
 * Copies seven views from the activity's layout into its package-visible fields by resource id
 * when ButterKnife binds, and clears the same seven fields on unbind so the activity stops holding
 * them. Each lookup passes its field name, so a missing or wrongly typed view fails with that name
 * in the error.
 */
package com.lc.hx.meeting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MeetingBridgeActivity$$ViewBinder<T extends com.lc.hx.meeting.MeetingBridgeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails when the id is absent from source, and castView then casts the found
    // view to the declared field type, such as the CircleImageView for imgAvatar.
    target.imgAvatar = finder.castView((View) finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'"), R.id.img_avatar, "field 'imgAvatar'");
    target.tvName = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.llayConnect = finder.castView((View) finder.findRequiredView(source, R.id.llay_connect, "field 'llayConnect'"), R.id.llay_connect, "field 'llayConnect'");
    target.tvMeetingName = finder.castView((View) finder.findRequiredView(source, R.id.tv_meeting_name, "field 'tvMeetingName'"), R.id.tv_meeting_name, "field 'tvMeetingName'");
    target.llayWait = finder.castView((View) finder.findRequiredView(source, R.id.llay_wait, "field 'llayWait'"), R.id.llay_wait, "field 'llayWait'");
    target.tvHeadTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_head_title, "field 'tvHeadTitle'"), R.id.tv_head_title, "field 'tvHeadTitle'");
    target.imgMore = finder.castView((View) finder.findRequiredView(source, R.id.img_more, "field 'imgMore'"), R.id.img_more, "field 'imgMore'");
  }

  @Override
  public void unbind(T target) {
    target.imgAvatar = null;
    target.tvName = null;
    target.llayConnect = null;
    target.tvMeetingName = null;
    target.llayWait = null;
    target.tvHeadTitle = null;
    target.imgMore = null;
  }
}
