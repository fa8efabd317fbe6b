/*
 * Builds a zoomable PhotoView as the fragment's whole view and loads into it the media item from
 * the "key_media" argument. It uses the GIF path of the loader when the file is a GIF, so it
 * animates.
 */
package com.lc.hx.media;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.ImageLoader;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.photoview.PhotoView;
import com.lc.hx.media.util.MediaTypeUtils;

/**
 * 预览中的一张图片（参数 "key_media"），可缩放
 */
public class ImageFrament extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(inflater.getContext());
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle.
        MediaItem item = (MediaItem) getArguments().getSerializable("key_media");
        // With no item, the fragment shows an empty PhotoView.
        if (item != null) {
            if (MediaTypeUtils.isGif(item.getPath())) {
                ImageLoader.with(this).asGif().load(item.getPath()).into(photoView);
            } else {
                ImageLoader.with(this).load(item.getPath()).into(photoView);
            }
        }
        return photoView;
    }
}
