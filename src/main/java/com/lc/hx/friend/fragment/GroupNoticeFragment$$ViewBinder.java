/*
 * Generated ButterKnife binder that, on bind, looks up the list and refresh widget in the inflated
 * layout, casts them and stores them in the fragment's fields, and on unbind clears both fields. A
 * missing view or a view of the wrong type fails the bind with an error naming the field.
 */
package com.lc.hx.friend.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;

public class GroupNoticeFragment$$ViewBinder<T extends GroupNoticeFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.xrefreshview = (XRefreshView) finder.castView((View) finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'"), R.id.xrefreshview, "field 'xrefreshview'");
    }

    @Override
    public void unbind(T target) {
        // Clearing both fields drops the fragment's references to the old view tree, so later code
        // must not touch them until the next bind.
        target.recyclerView = null;
        target.xrefreshview = null;
    }
}
