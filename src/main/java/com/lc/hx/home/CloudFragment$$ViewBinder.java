/*
 * Binds fourteen view fields of CloudFragment to views found by id under a given source, and sets
 * them back to null in unbind. The fragment must call bind before it touches any of these fields.
 */
package com.lc.hx.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;
import com.lc.hx.base.view.BottomView;

/**
 * T only needs to be a CloudFragment, so this binder can serve subclasses too. The binder assigns
 * the fields directly, so they must stay non-private.
 */
public class CloudFragment$$ViewBinder<T extends CloudFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T fragment, Object source) {
        // Each assignment makes a required lookup of the id under source, which is the layout root
        // that CloudFragment passes to ButterKnife.bind. If the view is missing, the quoted field
        // name goes into the error. castView then casts the view to the field's declared type.
        fragment.tvSortName = finder.castView((View)finder.findRequiredView(source, R.id.tv_sort_name, "field 'tvSortName'"), R.id.tv_sort_name, "field 'tvSortName'");
        fragment.llaySort = finder.castView((View)finder.findRequiredView(source, R.id.llay_sort, "field 'llaySort'"), R.id.llay_sort, "field 'llaySort'");
        fragment.imgLayoutList = finder.castView((View)finder.findRequiredView(source, R.id.img_layout_list, "field 'imgLayoutList'"), R.id.img_layout_list, "field 'imgLayoutList'");
        fragment.imgLayoutGrid = finder.castView((View)finder.findRequiredView(source, R.id.img_layout_grid, "field 'imgLayoutGrid'"), R.id.img_layout_grid, "field 'imgLayoutGrid'");
        fragment.recyclerView = finder.castView((View)finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        fragment.xrefreshview = finder.castView((View)finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'"), R.id.xrefreshview, "field 'xrefreshview'");
        fragment.imgFade = finder.castView((View)finder.findRequiredView(source, R.id.img_fade, "field 'imgFade'"), R.id.img_fade, "field 'imgFade'");
        fragment.bottomView = finder.castView((View)finder.findRequiredView(source, R.id.bottom_view, "field 'bottomView'"), R.id.bottom_view, "field 'bottomView'");
        // viewMask is declared as plain View, so the found view is assigned without the castView
        // step.
        fragment.viewMask = (View)finder.findRequiredView(source, R.id.view_mask, "field 'viewMask'");
        fragment.llaySortTime = finder.castView((View)finder.findRequiredView(source, R.id.llay_sort_time, "field 'llaySortTime'"), R.id.llay_sort_time, "field 'llaySortTime'");
        fragment.llaySortName = finder.castView((View)finder.findRequiredView(source, R.id.llay_sort_name, "field 'llaySortName'"), R.id.llay_sort_name, "field 'llaySortName'");
        fragment.llaySortSize = finder.castView((View)finder.findRequiredView(source, R.id.llay_sort_size, "field 'llaySortSize'"), R.id.llay_sort_size, "field 'llaySortSize'");
        fragment.llaySortType = finder.castView((View)finder.findRequiredView(source, R.id.llay_sort_type, "field 'llaySortType'"), R.id.llay_sort_type, "field 'llaySortType'");
        fragment.rlayMenuBar = finder.castView((View)finder.findRequiredView(source, R.id.rlay_menu_bar, "field 'rlayMenuBar'"), R.id.rlay_menu_bar, "field 'rlayMenuBar'");
    }

    @Override
    public void unbind(T fragment) {
        // Setting every field to null drops the fragment's references to the views. After this,
        // any use of these fields throws NullPointerException until bind runs again, which is why
        // handleBackPress checks bottomView for null first.
        fragment.tvSortName = null;
        fragment.llaySort = null;
        fragment.imgLayoutList = null;
        fragment.imgLayoutGrid = null;
        fragment.recyclerView = null;
        fragment.xrefreshview = null;
        fragment.imgFade = null;
        fragment.bottomView = null;
        fragment.viewMask = null;
        fragment.llaySortTime = null;
        fragment.llaySortName = null;
        fragment.llaySortSize = null;
        fragment.llaySortType = null;
        fragment.rlayMenuBar = null;
    }
}
