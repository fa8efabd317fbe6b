/*
 * Compresses images synchronously on the calling thread. with() and the chained setters configure
 * it. compress() then walks sources in order, writes each one to a new JPEG under saveDir (or the
 * app cache dir), and records the output path and the compressed flag on the item. compressFile
 * decodes at a power-of-two sample size so the long side lands near MAX_SIDE. It then re-encodes
 * at falling quality until the bytes fit. An IOException stops the loop, and items already
 * processed keep their new paths.
 */
package com.lc.hx.media.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lc.common.util.FileUtils;
import com.lc.hx.media.model.MediaItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：长边缩到 {@link #MAX_SIDE} 以内，再降低 JPEG 质量直到不超过 maxSizeKb。
 * 在调用线程同步执行，结果写入 saveDir 目录，并记入各条目的 compressedPath。
 */
public class MediaCompressor {
    private static final int MAX_SIDE = 1920;

    private final Context context;
    private String saveDir;
    private int maxSizeKb = 1024;
    private List<MediaItem> sources = new ArrayList<>();

    private MediaCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MediaCompressor with(Context context) {
        return new MediaCompressor(context);
    }

    /** 结果保存目录 */
    public MediaCompressor setSaveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public MediaCompressor setMaxSizeKb(int maxSizeKb) {
        this.maxSizeKb = maxSizeKb;
        return this;
    }

    public MediaCompressor setSources(List<MediaItem> sources) {
        this.sources = sources;
        return this;
    }

    /** 逐个压缩，返回压缩后的文件（与 sources 同序） */
    public List<File> compress() throws IOException {
        // A null saveDir falls back to the application's cache directory.
        String dir = saveDir != null ? saveDir : context.getCacheDir().getPath();
        List<File> result = new ArrayList<>();
        for (MediaItem item : sources) {
            // nanoTime keeps names distinct for each item in the run.
            File out = new File(FileUtils.createFilePath(dir, "cmp_" + System.nanoTime() + ".jpg"));
            compressFile(item.getPath(), out, maxSizeKb);
            item.setCompressedPath(out.getPath());
            item.setCompressed(true);
            result.add(out);
        }
        return result;
    }

    /** 压缩单个图片到 out */
    static void compressFile(String path, File out, int maxSizeKb) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file makes decodeFile return null, and that is reported as an IOException.
        if (bitmap == null) throw new IOException("cannot decode " + path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        // The qualities tried are 90, 80, and so on down to 20. After the 20 pass quality becomes
        // 10 and the loop ends, so the bytes written can still exceed maxSizeKb*1024.
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > maxSizeKb * 1024 && quality > 10);
        // The encoded bytes are already in memory, so the bitmap's pixels are freed before
        // writing.
        bitmap.recycle();
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bytes.writeTo(fos);
        } finally {
            fos.close();
        }
    }
}
