/*
 * Wires the two ShowFileActivity views: bind looks up recycler_view and xrefreshview in source,
 * fails if either is absent, then casts and stores them on target. unbind clears both fields so
 * the activity no longer holds them.
 */
package com.lc.hx.clouddisk;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class ShowFileActivity$$ViewBinder<T extends ShowFileActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
        target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
    }

    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.xrefreshview = null;
    }
}
