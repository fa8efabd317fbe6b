/*
 * Finds the recycler view, letter sidebar, letter text view and recycler layout by id in the given
 * source and assigns them to the fragment's fields; unbind sets all four back to null.
 */
package com.lc.hx.choice.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.base.view.sort.Sidebar;

public class FriendSingleFragment$$ViewBinder<T extends FriendSingleFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when an id is missing, and castView checks each view against the
        // field's declared type.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.sdrFilter = (Sidebar) finder.castView((View) finder.findRequiredView(source, R.id.sdrFilter, "field 'sdrFilter'"), R.id.sdrFilter, "field 'sdrFilter'");
        target.dialog = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.dialog, "field 'dialog'"), R.id.dialog, "field 'dialog'");
        target.recyclerLayout = (RecyclerLayout) finder.castView((View) finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
    }

    @Override
    public void unbind(T target) {
        // Dropping these references lets the fragment release its views once unbound.
        target.recyclerView = null;
        target.sdrFilter = null;
        target.dialog = null;
        target.recyclerLayout = null;

    }
}
