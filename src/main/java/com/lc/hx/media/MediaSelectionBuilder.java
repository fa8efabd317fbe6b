/*
 * Collects picture-picker options and then launches either the picker screen or the crop screen
 * for a result. Each constructor fetches the object returned by PictureConfig.getInstance(), and
 * every setter writes straight into it and returns this so calls can be chained. The launch
 * intents carry none of these options. Both start methods share one path: skip on
 * ClickUtil.isFastClick(), take the host from the MediaSelector, start for a result through the
 * fragment if one is still held (else through the activity), then apply the fade transition.
 */
package com.lc.hx.media;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;

import com.lc.common.util.ClickUtil;
import com.lc.hx.R;
import com.lc.hx.media.config.PictureConfig;
import com.lc.hx.media.model.MediaItem;

/**
 * @Class MediaSelectionBuilder
 */
public class MediaSelectionBuilder {

    /**
     * Object returned by PictureConfig.getInstance(); nothing here copies it, so every setter
     * change lands directly in that object.
     */
    private PictureConfig config;

    /**
     * Source of the host activity and optional fragment used by both start methods.
     */
    private MediaSelector mediaSelector;

    public MediaSelectionBuilder(MediaSelector mediaSelector, int picType) {
        this.mediaSelector = mediaSelector;
        config = PictureConfig.getInstance();
        config.mode = picType;
    }

    public MediaSelectionBuilder(MediaSelector mediaSelector, int picType, boolean fullScreen) {
        this.mediaSelector = mediaSelector;
        config = PictureConfig.getInstance();
        // Only this constructor sets fullScreen; the other one leaves whatever value the config
        // already holds.
        config.fullScreen = fullScreen;
        config.mode = picType;
    }

    public MediaSelectionBuilder setFullScreen(boolean fullScreen) {
        config.fullScreen = fullScreen;
        return this;
    }

    public MediaSelectionBuilder setOutputPath(String outputPath) {
        config.outputPath = outputPath;
        return this;
    }

    public MediaSelectionBuilder setMaxCount(int maxCount) {
        config.maxCount = maxCount;
        return this;
    }

    public MediaSelectionBuilder setSpanCount(int spanCount) {
        config.spanCount = spanCount;
        return this;
    }

    public MediaSelectionBuilder setPageSize(int pageSize) {
        config.pageSize = pageSize;
        return this;
    }

    /**
     * Crop output size; the annotations ask for at least 100 for each side, and the values are
     * stored as given.
     */
    public MediaSelectionBuilder setCropSize(@IntRange(from = 100) int width, @IntRange(from = 100) int height) {
        config.cropWidth = width;
        config.cropHeight = height;
        return this;
    }

    public MediaSelectionBuilder setPreview(boolean enable) {
        config.preview = enable;
        return this;
    }

    public MediaSelectionBuilder setAspectRatio(int x, int y) {
        config.aspectX = x;
        config.aspectY = y;
        return this;
    }

    public MediaSelectionBuilder setRatio(float x, float y) {
        config.ratioX = x;
        config.ratioY = y;
        return this;
    }

    public MediaSelectionBuilder setMimeType(String mimeType) {
        config.mimeType = mimeType;
        return this;
    }

    public MediaSelectionBuilder setCompress(boolean compress) {
        config.compress = compress;
        return this;
    }

    public MediaSelectionBuilder setQuality(int quality) {
        config.quality = quality;
        return this;
    }

    public MediaSelectionBuilder setSavePath(String savePath) {
        config.savePath = savePath;
        return this;
    }

    public MediaSelectionBuilder setLimit(int limit) {
        config.limit = limit;
        return this;
    }

    public MediaSelectionBuilder setShowGif(boolean showGif) {
        config.showGif = showGif;
        return this;
    }

    /**
     * 打开图片选择页面
     *
     * @param requestCode requestCode
     */
    public void startPictureSelector(int requestCode) {
        // Returns without launching when ClickUtil.isFastClick() reports true.
        if (ClickUtil.isFastClick()) {
            return;
        }
        Activity activity = mediaSelector.getActivity();
        // The activity is held weakly, so it is null once collected, or when the selector was
        // built from a fragment that was not yet attached; nothing is launched then.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PictureSelectorActivity.class);

        Fragment fragment = mediaSelector.getFragment();
        // Launching through the fragment makes the result arrive in the fragment's
        // onActivityResult instead of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }

        // Called right after the start call so the alpha_in and alpha_out animations replace the
        // default transition for this launch.
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * open cut
     *
     * @param requestCode
     */
    public void startPictureCut(MediaItem media, int requestCode) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        Activity activity = mediaSelector.getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, PictureCutActivity.class);
        // Passes the item under key_local_media, the same key MediaSelector.getMediaFromIntent
        // reads back.
        intent.putExtra("key_local_media", media);

        Fragment fragment = mediaSelector.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }

        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
