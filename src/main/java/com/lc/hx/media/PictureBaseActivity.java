/*
 * Base for the picture screens; runs media compression off the main thread with RxJava.
 * compressMediaTo calls onStart synchronously, compresses on the io scheduler, and reports success
 * or error on the main thread. Each subscription is kept in a CompositeDisposable that onDestroy
 * clears, so callbacks stop once the activity is gone.
 */
package com.lc.hx.media;

import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.media.compress.MediaCompressor;
import com.lc.hx.media.listener.CompressListener;
import com.lc.hx.media.model.MediaItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 图片选择、预览页面的基类：后台压缩
 */
public class PictureBaseActivity extends BaseActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 后台压缩图片到 savePath，每张不超过 maxSizeKb；结果记入各条目的 compressedPath
     */
    protected void compressMediaTo(final List<MediaItem> items, final String savePath, final int maxSizeKb,
                                   final CompressListener listener) {
        // Runs on the caller's thread before any background work starts.
        listener.onStart();
        disposables.add(Observable.fromCallable(new Callable<List<File>>() {
            @Override public List<File> call() throws Exception {
                return MediaCompressor.with(context).setSaveDir(savePath).setMaxSizeKb(maxSizeKb).setSources(items).compress();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<File>>() {
            @Override public void accept(List<File> files) {
                // The returned file list is not passed on; the listener receives the same items
                // list it was given.
                listener.onSuccess(items);
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) {
                listener.onError(throwable);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // clear() disposes the pending work, but the container stays usable.
        disposables.clear();
        super.onDestroy();
    }
}
