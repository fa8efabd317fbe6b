/*
 * Binds the friend selection fragment's list, letter sidebar, letter popup text and status wrapper
 * from the inflated layout by id. It also clears all four references in unbind so no views are
 * held after teardown.
 */
package com.lc.hx.choice.fragment;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class TabMultiFriendFragment$$ViewBinder<T extends TabMultiFriendFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.sdrFilter = finder.castView(finder.findRequiredView(source, R.id.sdrFilter, "field 'sdrFilter'"), R.id.sdrFilter, "field 'sdrFilter'");
        // Every one of the four ids is required; binding fails with the quoted field name if the
        // layout lacks any of them.
        target.dialog = finder.castView(finder.findRequiredView(source, R.id.dialog, "field 'dialog'"), R.id.dialog, "field 'dialog'");
        target.recyclerLayout = finder.castView(finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
    }

    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.sdrFilter = null;
        target.dialog = null;
        target.recyclerLayout = null;
    }
}
