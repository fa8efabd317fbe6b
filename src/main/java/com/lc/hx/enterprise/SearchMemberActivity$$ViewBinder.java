package com.lc.hx.enterprise;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

/**
 * Binds the single recyclerView field. The id must exist in cm_acti_recycler, or findRequiredView
 * fails naming the field.
 */
public class SearchMemberActivity$$ViewBinder<T extends SearchMemberActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Bind.
     *
     * @param finder the finder
     * @param target the target
     * @param source the source
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    }

    /**
     * Unbind.
     *
     * @param target the target
     */
    @Override
    public void unbind(T target) {
        // Cleared so the view is not held after unbind.
        target.recyclerView = null;
    }
}
