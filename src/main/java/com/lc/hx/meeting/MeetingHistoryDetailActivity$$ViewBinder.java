/*
 * Connects each view field of a MeetingHistoryDetailActivity to the view with the matching id in
 * the supplied source, and clears those fields again. bind must run before the activity touches
 * any field, which ButterKnife.bind in onCreate does. unbind drops the references so the views are
 * no longer reachable through the activity. The field list here must stay in step with the @Bind
 * fields declared in the activity.
 */
package com.lc.hx.meeting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

/**
 * The binder is typed on T so that subclasses of the activity can be bound by the same code. It
 * writes the target's package-private fields directly, which is only possible because it sits in
 * the same package.
 */
public class MeetingHistoryDetailActivity$$ViewBinder<T extends MeetingHistoryDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field is filled in two steps. findRequiredView looks the id up in source and fails with
     * the quoted field description if it is absent. castView then converts the view to the field's
     * declared type, so a layout whose view type differs from the field also fails here rather
     * than later.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused as scratch for every lookup; only the target fields keep the results.
        View view;
        view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
        target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
        view = finder.findRequiredView(source, R.id.rlay_member, "field 'rlayMember'");
        target.rlayMember = finder.castView(view, R.id.rlay_member, "field 'rlayMember'");
        // rlvMember must exist, since showMeetingInfo gives it a six-column grid layout and the
        // member adapter right after binding.
        view = finder.findRequiredView(source, R.id.rlv_member, "field 'rlvMember'");
        target.rlvMember = finder.castView(view, R.id.rlv_member, "field 'rlvMember'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
        target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
        view = finder.findRequiredView(source, R.id.tv_charge_account, "field 'tvChargeAccount'");
        target.tvChargeAccount = finder.castView(view, R.id.tv_charge_account, "field 'tvChargeAccount'");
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
        view = finder.findRequiredView(source, R.id.llay_video_display, "field 'llayVideoDisplay'");
        target.llayVideoDisplay = finder.castView(view, R.id.llay_video_display, "field 'llayVideoDisplay'");
        // llayDisplayParent is the container the activity hides for non-video meetings, so it must
        // be present in the layout even when it ends up GONE.
        view = finder.findRequiredView(source, R.id.llay_display_parent, "field 'llayDisplayParent'");
        target.llayDisplayParent = finder.castView(view, R.id.llay_display_parent, "field 'llayDisplayParent'");
    }

    /**
     * Sets every bound field back to null, the same seventeen fields that bind filled. A field
     * added to bind without a matching line here would keep its view after unbinding.
     */
    @Override
    public void unbind(T target) {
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
