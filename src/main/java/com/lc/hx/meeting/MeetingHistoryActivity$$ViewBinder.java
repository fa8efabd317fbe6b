/*
 * Fills the meeting-history screen's list and refresh-container fields from their view ids on
 * bind. It uses ButterKnife's required lookup, so a missing id fails at bind time, and clears both
 * references on unbind.
 */
package com.lc.hx.meeting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;

public class MeetingHistoryActivity$$ViewBinder<T extends MeetingHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
        target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
    }

    /**
     * Nulling drops the activity's references to both views once unbind is called.
     */
    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.xrefreshview = null;
    }
}
