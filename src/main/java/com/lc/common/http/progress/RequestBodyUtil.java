/*
 * Decorates OkHttp bodies with counting wrappers. A request body's sink is wrapped on each
 * writeTo, and a response body's source is wrapped once, when a network interceptor rebuilds the
 * response. Both report to the listener on the thread doing the I/O, passing the running byte
 * count and the length the body declared.
 */
package com.lc.common.http.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps request and response bodies so that their bytes are reported to a ProgressListener.
 */
public final class RequestBodyUtil {

    private RequestBodyUtil() {
    }

    /**
     * The same body, reporting the bytes written. A null listener returns the body itself.
     */
    public static RequestBody wrapBody(final RequestBody body, final ProgressListener listener) {
        if (listener == null) {
            return body;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // total is the wrapped body's declared length, which is -1 when unknown; in that
                // case written == total never holds, and done is never reported as true.
                final long total = contentLength();
                // The forwarding sink counts what reaches sink. Because Okio.buffer sits in front,
                // the body writes into a buffer that passes bytes on in chunks, so progress is
                // reported per chunk, not per byte.
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        listener.onProgress(written, total, written == total);
                    }
                });
                body.writeTo(counting);
                // The flush pushes out whatever is still buffered in counting; without it, the
                // last chunk would not reach sink and the final progress call, with done true,
                // would not fire.
                counting.flush();
            }
        };
    }

    /**
     * A client sharing the given one's pool and settings whose answers report the bytes read.
     */
    public static OkHttpClient wrapClient(OkHttpClient client, final ProgressListener listener) {
        // As a network interceptor, it counts the bytes as they come off the connection, before
        // the client decodes any transparent gzip.
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(wrapBody(response.body(), listener)).build();
            }
        }).build();
    }

    private static ResponseBody wrapBody(final ResponseBody body, final ProgressListener listener) {
        if (body == null || listener == null) {
            return body;
        }
        // Read once up front so that contentLength and every progress call agree; it is -1 when
        // the server sent no length.
        final long total = body.contentLength();
        final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // End of stream returns -1, which must not be added to the count; that read is the
                // one that reports done as true.
                read += n < 0 ? 0 : n;
                listener.onProgress(read, total, n < 0);
                return n;
            }
        });
        // Only the source is replaced; content type and length pass through unchanged.
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }
}
