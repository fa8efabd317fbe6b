/*
 * Generated ButterKnife binder for FriendLabelListActivity: bind looks up four views by id in the
 * source and casts each to the type of its target field, and unbind clears those same fields.
 */
package com.lc.hx.friend.label;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class FriendLabelListActivity$$ViewBinder<T extends FriendLabelListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error naming the field when the layout lacks the id, so
        // the layout must contain all four views.
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.recyclerLayout = finder.castView(finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
        target.sdrFilter = finder.castView(finder.findRequiredView(source, R.id.sdrFilter, "field 'sdrFilter'"), R.id.sdrFilter, "field 'sdrFilter'");
        target.dialog = finder.castView(finder.findRequiredView(source, R.id.dialog, "field 'dialog'"), R.id.dialog, "field 'dialog'");
    }

    /**
     * Nulls the fields so the activity no longer holds view references after unbinding.
     */
    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.recyclerLayout = null;
        target.sdrFilter = null;
        target.dialog = null;
    }
}
