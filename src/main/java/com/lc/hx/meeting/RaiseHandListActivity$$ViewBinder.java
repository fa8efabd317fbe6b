/*
 * Copies four views from the activity's layout into the fields of RaiseHandListActivity and clears
 * them again. bind looks up each id through the ButterKnife Finder and casts the result to the
 * field's type. The quoted field name goes into the error that ButterKnife raises when a view is
 * missing. unbind nulls the same four fields so the activity no longer holds the views.
 */
package com.lc.hx.meeting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;

public class RaiseHandListActivity$$ViewBinder<T extends RaiseHandListActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
		target.xrefreshview = finder.castView((View) finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'"), R.id.xrefreshview, "field 'xrefreshview'");
		target.llayHandDown = finder.castView((View) finder.findRequiredView(source, R.id.llay_hand_down, "field 'llayHandDown'"), R.id.llay_hand_down, "field 'llayHandDown'");
		target.rlayView = finder.castView((View) finder.findRequiredView(source, R.id.rlay_view, "field 'rlayView'"), R.id.rlay_view, "field 'rlayView'");
	}

	@Override
	public void unbind(T target) {
		// Nulls exactly the fields set in bind, in the same order; a field added to bind needs a
		// matching line here.
		target.recyclerView = null;
		target.xrefreshview = null;
		target.llayHandDown = null;
		target.rlayView = null;
	}
}
