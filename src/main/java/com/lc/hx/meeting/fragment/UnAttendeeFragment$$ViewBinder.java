/*
 * Butter Knife binder that finds the four views of an UnAttendeeFragment layout by id and assigns
 * them to the fragment's package-visible fields. unbind clears the same fields. findRequiredView
 * fails with the quoted field description when an id is absent, so the inflated layout must
 * contain all four ids.
 */
package com.lc.hx.meeting.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;

public class UnAttendeeFragment$$ViewBinder<T extends UnAttendeeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
        target.xrefreshview = (XRefreshView) finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
        view = finder.findRequiredView(source, R.id.tv_opt, "field 'tvOpt'");
        target.tvOpt = (TextView) finder.castView(view, R.id.tv_opt, "field 'tvOpt'");
        view = finder.findRequiredView(source, R.id.llay_bottom, "field 'llayBottom'");
        target.llayBottom = (LinearLayout) finder.castView(view, R.id.llay_bottom, "field 'llayBottom'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the fragment's references to the view hierarchy it was bound
        // to.
        target.recyclerView = null;
        target.xrefreshview = null;
        target.tvOpt = null;
        target.llayBottom = null;
    }
}
