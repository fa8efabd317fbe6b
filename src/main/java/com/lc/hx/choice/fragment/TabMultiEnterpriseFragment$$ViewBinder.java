/*
 * Binds the enterprise selection fragment's list view and its status wrapper from the inflated
 * layout by id. It also clears both references in unbind.
 */
package com.lc.hx.choice.fragment;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class TabMultiEnterpriseFragment$$ViewBinder<T extends TabMultiEnterpriseFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field name when the layout lacks the id, so the
        // layout must hold both ids.
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.recyclerLayout = finder.castView(finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
    }

    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.recyclerLayout = null;
    }
}
