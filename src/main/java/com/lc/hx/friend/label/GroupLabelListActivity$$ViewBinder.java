/*
 * Generated ButterKnife binder for GroupLabelListActivity: bind finds the list and its wrapper by
 * id and casts them to the field types, and unbind clears both fields.
 */
package com.lc.hx.friend.label;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class GroupLabelListActivity$$ViewBinder<T extends GroupLabelListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // A missing id makes findRequiredView fail with the field name in the message.
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.recyclerLayout = finder.castView(finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
    }

    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.recyclerLayout = null;
    }
}
