/*
 * Receives the start, failure, or finished items of one compression run.
 */
package com.lc.hx.media.listener;

import com.lc.hx.media.model.MediaItem;

import java.util.List;

/**
 * 压缩进度回调（主线程）
 */
public interface CompressListener {
    void onStart();

    void onError(Throwable e);

    /** @param list 压缩后的条目，压缩结果在 getCompressedPath() */
    void onSuccess(List<MediaItem> list);
}
