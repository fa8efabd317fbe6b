/*
 * Binds ChatRecordActivity's recycler_view and xrefreshview into its fields through ButterKnife's
 * Finder, and fails if either id is missing from the layout. unbind nulls both fields, so the
 * activity stops holding those views.
 */
package com.lc.hx.team.record;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;

public class ChatRecordActivity$$ViewBinder<T extends ChatRecordActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
		target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
		view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
		target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
	}

	@Override
	public void unbind(T target) {
		target.recyclerView = null;
		target.xrefreshview = null;
	}
}
