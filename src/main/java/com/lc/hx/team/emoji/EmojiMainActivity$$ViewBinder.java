/*
 * Fills the two view fields of an EmojiMainActivity from its inflated views and clears them again:
 * bind finds each id with findRequiredView and casts it to the field type, and unbind sets both
 * fields back to null.
 */
package com.lc.hx.team.emoji;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;

public class EmojiMainActivity$$ViewBinder<T extends EmojiMainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.xrefreshview = (XRefreshView) finder.castView((View) finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'"), R.id.xrefreshview, "field 'xrefreshview'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.xrefreshview = null;
    }
}
