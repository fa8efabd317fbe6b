/*
 * Finds the recycler view and recycler layout by id in the given source and assigns them to the
 * fragment's fields; unbind clears both references.
 */
package com.lc.hx.choice.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.RecyclerLayout;

public class ConversionSingleFragment$$ViewBinder<T extends ConversionSingleFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent, and castView checks the found view against
        // the field type.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.recyclerLayout = (RecyclerLayout) finder.castView((View) finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'"), R.id.recycler_layout, "field 'recyclerLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields lets the fragment drop its view references after unbind.
        target.recyclerView = null;
        target.recyclerLayout = null;

    }
}
