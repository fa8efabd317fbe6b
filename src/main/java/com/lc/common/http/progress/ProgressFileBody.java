/*
 * Sends part of a file as an OkHttp request body. The length is recomputed from the file on each
 * call, and every writeTo opens the file again, seeks to start and streams the slice, so the body
 * can be written more than once.
 */
package com.lc.common.http.progress;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A slice of a file as a request body: size bytes from offset start (fewer at the file's end).
 */
public class ProgressFileBody extends RequestBody {
    private final MediaType contentType;
    private final File file;
    private final long start;
    private final long size;

    public ProgressFileBody(MediaType contentType, File file, long start, long size) {
        this.contentType = contentType;
        this.file = file;
        this.start = start;
        this.size = size;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        // Clamped to what the file still holds past start, and never negative. For example, a
        // 10,000-byte file with start 8,192 and size 4,096 gives 1,808, and a start past the end
        // gives 0.
        return Math.max(0, Math.min(size, file.length() - start));
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(start);
            byte[] buffer = new byte[8192];
            long left = contentLength();
            while (left > 0) {
                // Reads at most one buffer or what is left, so exactly contentLength bytes are
                // sent; if the file shrinks meanwhile, the loop stops early at end of file.
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                sink.write(buffer, 0, n);
                left -= n;
            }
        } finally {
            in.close();
        }
    }
}
