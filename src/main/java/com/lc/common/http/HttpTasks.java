package com.lc.common.http;

/**
 * The requests HttpManager hands back to be cancelled or run later (uploads, downloads).
 */
public final class HttpTasks {

    private HttpTasks() {
    }

    /**
     * A request that its starter can cancel while it is in flight.
     */
    public static class Call {
        protected final okhttp3.Call call;

        public Call(okhttp3.Call call) {
            this.call = call;
        }

        public void cancel() {
            call.cancel();
        }

        public boolean isCanceled() {
            return call.isCanceled();
        }
    }
}
