/*
 * Wires the seventeen views of the meeting detail screen into the activity's fields, and clears
 * them again. bind finds each view by its resource id in source and casts it to the type of the
 * field it fills. unbind sets every one of those fields back to null. The list matches the
 * activity's @Bind fields one for one, so adding or renaming a bound field there needs a matching
 * pair of lines here and a matching null here.
 */
package com.lc.hx.meeting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class MeetingPlanDetailActivity$$ViewBinder<T extends com.lc.hx.meeting.MeetingPlanDetailActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each required lookup throws an exception that names the field when the layout has no view with
   * that id. A layout that drops one of these ids therefore fails while the screen is created,
   * rather than leaving a null field. The quoted description strings only feed those error
   * messages.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup. It only carries each found view into the cast that follows it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.rlay_member, "field 'rlayMember'");
    target.rlayMember = finder.castView(view, R.id.rlay_member, "field 'rlayMember'");
    view = finder.findRequiredView(source, R.id.rlv_member, "field 'rlvMember'");
    target.rlvMember = finder.castView(view, R.id.rlv_member, "field 'rlvMember'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.tv_charge_account, "field 'tvChargeAccount'");
    target.tvChargeAccount = finder.castView(view, R.id.tv_charge_account, "field 'tvChargeAccount'");
    // The cast targets the field's declared XTextView type, so the view with this id must be an
    // XTextView or a subclass of it.
    view = finder.findRequiredView(source, R.id.tv_user_pmi, "field 'tvUserPmi'");
    target.tvUserPmi = finder.castView(view, R.id.tv_user_pmi, "field 'tvUserPmi'");
    view = finder.findRequiredView(source, R.id.tv_time_start, "field 'tvTimeStart'");
    target.tvTimeStart = finder.castView(view, R.id.tv_time_start, "field 'tvTimeStart'");
    view = finder.findRequiredView(source, R.id.tv_time_sustain, "field 'tvTimeSustain'");
    target.tvTimeSustain = finder.castView(view, R.id.tv_time_sustain, "field 'tvTimeSustain'");
    view = finder.findRequiredView(source, R.id.tv_password, "field 'tvPassword'");
    target.tvPassword = finder.castView(view, R.id.tv_password, "field 'tvPassword'");
    view = finder.findRequiredView(source, R.id.tv_agenda, "field 'tvAgenda'");
    target.tvAgenda = finder.castView(view, R.id.tv_agenda, "field 'tvAgenda'");
    view = finder.findRequiredView(source, R.id.rlay_agenda, "field 'rlayAgenda'");
    target.rlayAgenda = finder.castView(view, R.id.rlay_agenda, "field 'rlayAgenda'");
    view = finder.findRequiredView(source, R.id.rlay_file, "field 'rlayFile'");
    target.rlayFile = finder.castView(view, R.id.rlay_file, "field 'rlayFile'");
    view = finder.findRequiredView(source, R.id.img_agenda, "field 'imgAgenda'");
    target.imgAgenda = finder.castView(view, R.id.img_agenda, "field 'imgAgenda'");
    view = finder.findRequiredView(source, R.id.tv_video_display, "field 'tvVideoDisplay'");
    target.tvVideoDisplay = finder.castView(view, R.id.tv_video_display, "field 'tvVideoDisplay'");
    // The field is declared as a RelativeLayout even though its name begins with llay. The view
    // with this id must therefore be a RelativeLayout, or the cast fails.
    view = finder.findRequiredView(source, R.id.llay_video_display, "field 'llayVideoDisplay'");
    target.llayVideoDisplay = finder.castView(view, R.id.llay_video_display, "field 'llayVideoDisplay'");
    view = finder.findRequiredView(source, R.id.llay_display_parent, "field 'llayDisplayParent'");
    target.llayDisplayParent = finder.castView(view, R.id.llay_display_parent, "field 'llayDisplayParent'");
  }

  /**
   * After this, any code that still touches these fields sees null. Activity code running after
   * unbinding must not rely on them.
   */
  @Override public void unbind(T target) {
    target.tvNum = null;
    target.rlayMember = null;
    target.rlvMember = null;
    target.tvTitle = null;
    target.tvType = null;
    target.tvChargeAccount = null;
    target.tvUserPmi = null;
    target.tvTimeStart = null;
    target.tvTimeSustain = null;
    target.tvPassword = null;
    target.tvAgenda = null;
    target.rlayAgenda = null;
    target.rlayFile = null;
    target.imgAgenda = null;
    target.tvVideoDisplay = null;
    target.llayVideoDisplay = null;
    target.llayDisplayParent = null;
  }
}
