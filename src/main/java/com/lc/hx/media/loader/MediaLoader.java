/*
 * Queries the MediaStore Files table for non-empty rows whose MIME type matches the query type,
 * optionally excluding GIFs, newest modified first. Each row becomes a MediaItem, and videos
 * outside the duration bounds are dropped. load runs loadItems on an RxJava io thread and hands
 * the list over on the main thread. loadItems itself queries on the calling thread.
 */
package com.lc.hx.media.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.util.MediaTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 从系统媒体库读取本机的图片、视频、音频，按修改时间由新到旧
 */
public class MediaLoader {
    /**
     * The first four values equal the MediaTypeUtils codes 0 to 3, so a media type code can be
     * passed straight in as a query type.
     */
    public static final int QUERY_ALL = MediaTypeUtils.TYPE_ALL;
    public static final int QUERY_IMAGE = MediaTypeUtils.TYPE_IMAGE;
    public static final int QUERY_VIDEO = MediaTypeUtils.TYPE_VIDEO;
    public static final int QUERY_AUDIO = MediaTypeUtils.TYPE_AUDIO;
    /**
     * The value 4 sits outside the media type codes, so it cannot collide with them.
     */
    public static final int QUERY_IMAGE_AND_VIDEO = 4;

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * loadItems reads columns by position (1 is the path through 6 the duration), so this order
     * must not change.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Video.VideoColumns.DURATION,
    };

    public interface LoadListener {
        /** 在主线程交回读到的条目 */
        void setItems(List<MediaItem> items);
    }

    private final Context context;
    private final int queryType;
    private final boolean showGif;
    /** 视频时长上限/下限(ms)，0 为不限 */
    private final long maxDuration;
    private final long minDuration;

    /**
     * @param queryType QUERY_ALL / QUERY_IMAGE / QUERY_VIDEO / QUERY_AUDIO / QUERY_IMAGE_AND_VIDEO
     */
    public MediaLoader(Context context, int queryType, boolean showGif, long maxDuration, long minDuration) {
        // The application context is kept so the loader does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.queryType = queryType;
        this.showGif = showGif;
        this.maxDuration = maxDuration;
        this.minDuration = minDuration;
    }

    /** 后台读取至多 limit 条（limit &lt;= 0 为全部），在主线程交给 listener */
    public void load(final int limit, final LoadListener listener) {
        // loadItems runs only once the chain is subscribed, and runs on the io scheduler.
        Observable.fromCallable(new Callable<List<MediaItem>>() {
            @Override public List<MediaItem> call() {
                return loadItems(limit);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MediaItem>>() {
                    @Override public void accept(List<MediaItem> items) {
                        listener.setItems(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) {
                        // Any exception during the query is turned into an empty list, so the
                        // listener cannot tell a failure from an empty library.
                        listener.setItems(new ArrayList<MediaItem>());
                    }
                });
    }

    /** 同步读取 */
    public List<MediaItem> loadItems(int limit) {
        List<MediaItem> items = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // The parenthesis opened here is closed after the MIME tests, so their ORs do not bind
        // with the size or GIF conditions. QUERY_IMAGE_AND_VIDEO with showGif false builds
        // "_size>0 AND (mime_type LIKE ? OR mime_type LIKE ?) AND mime_type!=?" with the arguments
        // image/%, video/%, image/gif.
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.SIZE + ">0 AND (");
        String image = "image/%", video = "video/%", audio = "audio/%";
        switch (queryType) {
            case QUERY_IMAGE: appendMime(selection, args, image); break;
            case QUERY_VIDEO: appendMime(selection, args, video); break;
            case QUERY_AUDIO: appendMime(selection, args, audio); break;
            case QUERY_IMAGE_AND_VIDEO:
                appendMime(selection, args, image);
                selection.append(" OR ");
                appendMime(selection, args, video);
                break;
            // The default covers QUERY_ALL and any unlisted value, so those query all three kinds.
            default:
                appendMime(selection, args, image);
                selection.append(" OR ");
                appendMime(selection, args, video);
                selection.append(" OR ");
                appendMime(selection, args, audio);
        }
        selection.append(")");
        if (!showGif) {
            // The GIF argument is added after the MIME patterns, so the argument order matches the
            // order of the placeholders.
            selection.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!=?");
            args.add("image/gif");
        }
        Cursor cursor = context.getContentResolver().query(QUERY_URI, PROJECTION, selection.toString(),
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // The resolver may return null, which yields an empty list.
        if (cursor == null) return items;
        try {
            // Only kept rows count toward limit, so skipped videos do not use up slots and reading
            // continues until limit items are kept or the rows run out.
            while (cursor.moveToNext() && (limit <= 0 || items.size() < limit)) {
                MediaItem item = new MediaItem(cursor.getString(1), cursor.getString(2));
                item.setMediaType(MediaTypeUtils.getMediaType(item.getMimeType()));
                item.setWidth(cursor.getInt(3));
                item.setHeight(cursor.getInt(4));
                item.setSize(cursor.getLong(5));
                item.setDuration(cursor.getLong(6));
                // Only videos are filtered. With maxDuration 15000 and minDuration 1000, a 20000
                // ms clip and a 500 ms clip are skipped, and a 10000 ms clip is kept.
                if (item.getMediaType() == MediaTypeUtils.TYPE_VIDEO
                        && ((maxDuration > 0 && item.getDuration() > maxDuration) || item.getDuration() < minDuration)) {
                    continue;
                }
                items.add(item);
            }
        } finally {
            // The cursor is closed even if reading a column throws.
            cursor.close();
        }
        return items;
    }

    /**
     * The placeholder and its argument are added together so they stay paired and in order.
     */
    private static void appendMime(StringBuilder selection, List<String> args, String pattern) {
        selection.append(MediaStore.MediaColumns.MIME_TYPE + " LIKE ?");
        args.add(pattern);
    }
}
