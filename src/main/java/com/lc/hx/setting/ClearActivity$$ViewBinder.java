/*
 * Connects the views of the cleaning screen to ClearActivity's fields and releases them again.
 * When ClearActivity.onCreate calls ButterKnife.bind, ButterKnife reaches bind here, which looks
 * up eleven layout ids in the source and casts each view into the matching field. unbind sets the
 * same eleven fields to null. The ids and field names here must match the @Bind declarations in
 * ClearActivity.
 */
package com.lc.hx.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lc.hx.R;

public class ClearActivity$$ViewBinder<T extends ClearActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // view only holds each lookup briefly; the target's fields are what keep the references.
        View view;
        view = finder.findRequiredView(source, R.id.tv_space_size, "field 'tvSpaceSize'");
        target.tvSpaceSize = finder.castView(view, R.id.tv_space_size, "field 'tvSpaceSize'");
        view = finder.findRequiredView(source, R.id.tv_im_size, "field 'tvImSize'");
        target.tvImSize = finder.castView(view, R.id.tv_im_size, "field 'tvImSize'");
        view = finder.findRequiredView(source, R.id.llay_im_space, "field 'llayImSpace'");
        target.llayImSpace = finder.castView(view, R.id.llay_im_space, "field 'llayImSpace'");
        view = finder.findRequiredView(source, R.id.tv_local_size, "field 'tvLocalSize'");
        target.tvLocalSize = finder.castView(view, R.id.tv_local_size, "field 'tvLocalSize'");
        view = finder.findRequiredView(source, R.id.llay_local_space, "field 'llayLocalSpace'");
        target.llayLocalSpace = finder.castView(view, R.id.llay_local_space, "field 'llayLocalSpace'");
        view = finder.findRequiredView(source, R.id.tv_cloud_size, "field 'tvCloudSize'");
        target.tvCloudSize = finder.castView(view, R.id.tv_cloud_size, "field 'tvCloudSize'");
        view = finder.findRequiredView(source, R.id.llay_cloud_space, "field 'llayCloudSpace'");
        target.llayCloudSpace = finder.castView(view, R.id.llay_cloud_space, "field 'llayCloudSpace'");
        view = finder.findRequiredView(source, R.id.llay_checked_all, "field 'llayCheckedAll'");
        target.llayCheckedAll = finder.castView(view, R.id.llay_checked_all, "field 'llayCheckedAll'");
        view = finder.findRequiredView(source, R.id.tv_select_size, "field 'tvSelectSize'");
        target.tvSelectSize = finder.castView(view, R.id.tv_select_size, "field 'tvSelectSize'");
        view = finder.findRequiredView(source, R.id.tv_clear, "field 'tvClear'");
        target.tvClear = finder.castView(view, R.id.tv_clear, "field 'tvClear'");
        view = finder.findRequiredView(source, R.id.tv_check_text, "field 'tvCheckText'");
        target.tvCheckText = finder.castView(view, R.id.tv_check_text, "field 'tvCheckText'");
    }

    @Override
    public void unbind(T target) {
        target.tvSpaceSize = null;
        target.tvImSize = null;
        target.llayImSpace = null;
        target.tvLocalSize = null;
        target.llayLocalSpace = null;
        target.tvCloudSize = null;
        target.llayCloudSpace = null;
        target.llayCheckedAll = null;
        target.tvSelectSize = null;
        target.tvClear = null;
        target.tvCheckText = null;
    }
}
