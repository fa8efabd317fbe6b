/*
 * Binds the group selection fragment's list view and its status wrapper from the inflated layout
 * by id. It also clears both references in unbind.
 */
package com.lc.hx.choice.fragment;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class TabMultiGroupFragment$$ViewBinder<T extends TabMultiGroupFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        // Both ids are required; binding fails with the quoted field name if either is missing
        // from the layout.
        target.recyclerLayout = finder.castView(finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
    }

    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.recyclerLayout = null;
    }
}
