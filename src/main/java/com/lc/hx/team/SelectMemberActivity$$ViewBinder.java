/*
 * Connects each bound field of SelectMemberActivity to its view in the layout on bind, and sets
 * the same fields back to null on unbind. Each lookup uses ButterKnife's required-view finder, so
 * a missing id or a view of the wrong type fails at bind time, with the quoted field name in the
 * error.
 */
package com.lc.hx.team;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class SelectMemberActivity$$ViewBinder<T extends com.lc.hx.team.SelectMemberActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is looked up and then cast to the type of its field. The order matches the
        // field order in SelectMemberActivity, but each pair stands alone.
        view = finder.findRequiredView(source, R.id.sdrFilter, "field 'sdrFilter'");
        target.sdrFilter = finder.castView(view, R.id.sdrFilter, "field 'sdrFilter'");
        view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
        target.dialog = finder.castView(view, R.id.dialog, "field 'dialog'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'");
        target.xrefreshview = finder.castView(view, R.id.xrefreshview, "field 'xrefreshview'");
        view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
        target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
        view = finder.findRequiredView(source, R.id.btn_complete, "field 'btnComplete'");
        target.btnComplete = finder.castView(view, R.id.btn_complete, "field 'btnComplete'");
        view = finder.findRequiredView(source, R.id.llay_bottom, "field 'llayBottom'");
        target.llayBottom = finder.castView(view, R.id.llay_bottom, "field 'llayBottom'");
    }

    @Override
    public void unbind(T target) {
        // Unbind clears every field that bind set, so the views are not kept after the target
        // releases them.
        target.sdrFilter = null;
        target.dialog = null;
        target.recyclerView = null;
        target.xrefreshview = null;
        target.tvCount = null;
        target.btnComplete = null;
        target.llayBottom = null;
    }
}
