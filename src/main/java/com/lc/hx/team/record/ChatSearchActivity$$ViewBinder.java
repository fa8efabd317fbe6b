/*
 * Looks up the seven views that ChatSearchActivity uses by id and casts each one into the target's
 * matching field. Five are category TextViews, one is the results RecyclerView and one is the mask
 * RelativeLayout. unbind sets all seven back to null.
 */
package com.lc.hx.team.record;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class ChatSearchActivity$$ViewBinder<T extends ChatSearchActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_member, "field 'tvMember'");
		target.tvMember = finder.castView(view, R.id.tv_member, "field 'tvMember'");
		view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
		target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
		view = finder.findRequiredView(source, R.id.tv_picture, "field 'tvPicture'");
		target.tvPicture = finder.castView(view, R.id.tv_picture, "field 'tvPicture'");
		view = finder.findRequiredView(source, R.id.tv_file, "field 'tvFile'");
		target.tvFile = finder.castView(view, R.id.tv_file, "field 'tvFile'");
		view = finder.findRequiredView(source, R.id.rlv_search, "field 'rlvSearch'");
		target.rlvSearch = finder.castView(view, R.id.rlv_search, "field 'rlvSearch'");
		view = finder.findRequiredView(source, R.id.rlay_mask, "field 'rlayMask'");
		target.rlayMask = finder.castView(view, R.id.rlay_mask, "field 'rlayMask'");
		view = finder.findRequiredView(source, R.id.tv_video, "field 'tvVideo'");
		target.tvVideo = finder.castView(view, R.id.tv_video, "field 'tvVideo'");
	}

	@Override
	public void unbind(T target) {
		target.tvMember = null;
		target.tvDate = null;
		target.tvPicture = null;
		target.tvFile = null;
		target.rlvSearch = null;
		target.rlayMask = null;
		target.tvVideo = null;
	}
}
