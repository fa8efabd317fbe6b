/*
 * Connects ten views of the layout to the matching fields of a FileOnlineActivity and releases
 * them again. bind looks up each id with findRequiredView, and castView turns the found View into
 * the field's declared type. The quoted text names the field, so a missing view or a wrong type
 * can be reported. unbind sets the same ten fields back to null, so it pairs with an earlier bind.
 */
package com.lc.hx.team;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.view.CornerImageView;

public class FileOnlineActivity$$ViewBinder<T extends FileOnlineActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The source is the object the views are searched in, such as the activity itself. The one
     * local view is reused for every lookup. Each pair of lines finishes one field before the next
     * lookup starts, so if a later id is missing, the earlier fields are already set.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_icon, "field 'imgIcon'");
        target.imgIcon = finder.castView(view, R.id.img_icon, "field 'imgIcon'");
        view = finder.findRequiredView(source, R.id.tv_file_name, "field 'tvFileName'");
        target.tvFileName = finder.castView(view, R.id.tv_file_name, "field 'tvFileName'");
        view = finder.findRequiredView(source, R.id.tv_file_time, "field 'tvFileTime'");
        target.tvFileTime = finder.castView(view, R.id.tv_file_time, "field 'tvFileTime'");
        view = finder.findRequiredView(source, R.id.btn_download, "field 'btnDownload'");
        target.btnDownload = finder.castView(view, R.id.btn_download, "field 'btnDownload'");
        view = finder.findRequiredView(source, R.id.tv_online_preview, "field 'tvOnlinePreview'");
        target.tvOnlinePreview = finder.castView(view, R.id.tv_online_preview, "field 'tvOnlinePreview'");
        view = finder.findRequiredView(source, R.id.tv_download_speed, "field 'tvDownloadSpeed'");
        target.tvDownloadSpeed = finder.castView(view, R.id.tv_download_speed, "field 'tvDownloadSpeed'");
        view = finder.findRequiredView(source, R.id.progress_horizontal, "field 'progressHorizontal'");
        target.progressHorizontal = finder.castView(view, R.id.progress_horizontal, "field 'progressHorizontal'");
        view = finder.findRequiredView(source, R.id.img_delete, "field 'imgDelete'");
        target.imgDelete = finder.castView(view, R.id.img_delete, "field 'imgDelete'");
        view = finder.findRequiredView(source, R.id.llay_download, "field 'llayDownload'");
        target.llayDownload = finder.castView(view, R.id.llay_download, "field 'llayDownload'");
        view = finder.findRequiredView(source, R.id.btn_local_preview, "field 'btnLocalPreview'");
        target.btnLocalPreview = finder.castView(view, R.id.btn_local_preview, "field 'btnLocalPreview'");
    }

    /**
     * Drops every reference that bind assigned. The fields are null afterwards, so code that uses
     * them must not run after this call.
     */
    @Override public void unbind(T target) {
        target.imgIcon = null;
        target.tvFileName = null;
        target.tvFileTime = null;
        target.btnDownload = null;
        target.tvOnlinePreview = null;
        target.tvDownloadSpeed = null;
        target.progressHorizontal = null;
        target.imgDelete = null;
        target.llayDownload = null;
        target.btnLocalPreview = null;
    }
}
