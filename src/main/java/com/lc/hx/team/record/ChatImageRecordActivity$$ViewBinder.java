/*
 * Finds each of the four required child views by id in the source, casts it to the type of its
 * field and stores it on the target activity. unbind sets the same four fields back to null. Each
 * description string names its field so the finder can report which view was missing or had the
 * wrong type.
 */
package com.lc.hx.team.record;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;
import com.lc.hx.base.view.BottomView;

public class ChatImageRecordActivity$$ViewBinder<T extends ChatImageRecordActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails instead of returning null, so the layout must contain all four
        // ids or binding stops here.
        target.recyclerView = (RecyclerView) finder.castView(
                finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"),
                R.id.recycler_view, "field 'recyclerView'");
        target.xrefreshview = (XRefreshView) finder.castView(
                finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'"),
                R.id.xrefreshview, "field 'xrefreshview'");
        target.imgFade = (ImageView) finder.castView(
                finder.findRequiredView(source, R.id.img_fade, "field 'imgFade'"),
                R.id.img_fade, "field 'imgFade'");
        target.bottomView = (BottomView) finder.castView(
                finder.findRequiredView(source, R.id.bottom_view, "field 'bottomView'"),
                R.id.bottom_view, "field 'bottomView'");
    }

    @Override
    public void unbind(T target) {
        // After these assignments the target no longer holds its views, and any later use of the
        // fields sees null.
        target.recyclerView = null;
        target.xrefreshview = null;
        target.imgFade = null;
        target.bottomView = null;

    }
}
