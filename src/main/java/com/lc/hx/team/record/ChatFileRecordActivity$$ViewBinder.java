/*
 * Connects the fields of ChatFileRecordActivity to the views in its layout and clears them again.
 * bind looks up each view by resource id in source and casts it to the field's declared type.
 * unbind sets every one of those fields back to null so the activity no longer holds views after
 * unbinding. Both methods cover the same seventeen fields, so a field added to or removed from one
 * method must change in the other too.
 */
package com.lc.hx.team.record;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;

/**
 * Implements ButterKnife's ViewBinder contract for the activity type T, so any subclass of
 * ChatFileRecordActivity can be bound with the same lookups.
 */
public class ChatFileRecordActivity$$ViewBinder<T extends ChatFileRecordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field description when the id
   * is absent from source. castView then checks the view against the field type, so a layout whose
   * view types differ from the fields fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    target.xrefreshview = finder.castView((View) finder.findRequiredView(source, R.id.xrefreshview, "field 'xrefreshview'"), R.id.xrefreshview, "field 'xrefreshview'");
    target.tvSort = finder.castView((View) finder.findRequiredView(source, R.id.tv_sort, "field 'tvSort'"), R.id.tv_sort, "field 'tvSort'");
    target.tvFilter = finder.castView((View) finder.findRequiredView(source, R.id.tv_filter, "field 'tvFilter'"), R.id.tv_filter, "field 'tvFilter'");
    // viewMask and vDivide are declared as plain View, so they are assigned directly without a
    // castView step.
    target.viewMask = finder.findRequiredView(source, R.id.view_mask, "field 'viewMask'");
    target.llaySortTime = finder.castView((View) finder.findRequiredView(source, R.id.llay_sort_time, "field 'llaySortTime'"), R.id.llay_sort_time, "field 'llaySortTime'");
    target.llaySortName = finder.castView((View) finder.findRequiredView(source, R.id.llay_sort_name, "field 'llaySortName'"), R.id.llay_sort_name, "field 'llaySortName'");
    target.llaySortSize = finder.castView((View) finder.findRequiredView(source, R.id.llay_sort_size, "field 'llaySortSize'"), R.id.llay_sort_size, "field 'llaySortSize'");
    target.llaySort = finder.castView((View) finder.findRequiredView(source, R.id.llay_sort, "field 'llaySort'"), R.id.llay_sort, "field 'llaySort'");
    target.llayFilterFile = finder.castView((View) finder.findRequiredView(source, R.id.llay_filter_file, "field 'llayFilterFile'"), R.id.llay_filter_file, "field 'llayFilterFile'");
    target.llayFilterPic = finder.castView((View) finder.findRequiredView(source, R.id.llay_filter_pic, "field 'llayFilterPic'"), R.id.llay_filter_pic, "field 'llayFilterPic'");
    target.llayFilterVideo = finder.castView((View) finder.findRequiredView(source, R.id.llay_filter_video, "field 'llayFilterVideo'"), R.id.llay_filter_video, "field 'llayFilterVideo'");
    target.llayFilterVoice = finder.castView((View) finder.findRequiredView(source, R.id.llay_filter_voice, "field 'llayFilterVoice'"), R.id.llay_filter_voice, "field 'llayFilterVoice'");
    target.llayFilterZip = finder.castView((View) finder.findRequiredView(source, R.id.llay_filter_zip, "field 'llayFilterZip'"), R.id.llay_filter_zip, "field 'llayFilterZip'");
    target.llayFilterAll = finder.castView((View) finder.findRequiredView(source, R.id.llay_filter_all, "field 'llayFilterAll'"), R.id.llay_filter_all, "field 'llayFilterAll'");
    target.llayFilter = finder.castView((View) finder.findRequiredView(source, R.id.llay_filter, "field 'llayFilter'"), R.id.llay_filter, "field 'llayFilter'");
    target.vDivide = finder.findRequiredView(source, R.id.v_divide, "field 'vDivide'");
  }

  /**
   * Every field set in bind is nulled here, in the same order. This leaves the target with no view
   * references after it is unbound.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.xrefreshview = null;
    target.tvSort = null;
    target.tvFilter = null;
    target.viewMask = null;
    target.llaySortTime = null;
    target.llaySortName = null;
    target.llaySortSize = null;
    target.llaySort = null;
    target.llayFilterFile = null;
    target.llayFilterPic = null;
    target.llayFilterVideo = null;
    target.llayFilterVoice = null;
    target.llayFilterZip = null;
    target.llayFilterAll = null;
    target.llayFilter = null;
    target.vDivide = null;
  }
}
