/*
 * Lazily created process-wide wrapper around the libffmpeg FFmpeg object. Callers first call
 * loadLibrary, which installs the binary asynchronously and records the outcome in loaded. They
 * then run a space-separated command string either asynchronously through execute, which relays
 * the library's progress, failure and success messages to an ExecuteCallback, or blocking through
 * executeSync.
 */
package com.lc.hx.base.b;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpegWrapper {

    private static FFmpegWrapper instance = null;
    private FFmpeg ffmpeg;
    /**
     * Stays false until the asynchronous load reports success, so isLoaded can read false right
     * after loadLibrary returns.
     */
    private boolean loaded;

    /**
     * Public, so a caller can build a second wrapper that bypasses the shared instance; both still
     * use the FFmpeg object returned for the given context.
     */
    public FFmpegWrapper(Context context) {
        ffmpeg = FFmpeg.getInstance(context);
    }

    /**
     * Only the context passed on the first call is used; later contexts are ignored once the
     * instance exists.
     */
    public static synchronized FFmpegWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpegWrapper(context);
        }
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns before loading finishes; loaded is set from the handler callbacks. An unsupported
     * device only prints the stack trace, leaving loaded false.
     */
    public void loadLibrary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure() {
                    loaded = false;
                }

                @Override
                public void onSuccess() {
                    loaded = true;
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            e.printStackTrace();
        }
    }

    /**
     * Tokens come from splitting on single spaces, so two adjacent spaces yield an empty argument
     * and a path containing a space becomes two arguments. The library's start and finish events
     * are not forwarded, only progress, failure and success messages.
     */
    public void execute(String cmds, final ExecuteCallback callback) {
        String[] command = cmds.split(" ");
        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String message) {
                callback.onProgress(message);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }

            @Override
            public void onSuccess(String message) {
                callback.onSuccess(message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Uses the same space splitting as execute but blocks the calling thread and returns the
     * library's syncExecute result.
     */
    public boolean executeSync(String cmds) {
        String[] command = cmds.split(" ");
        return ffmpeg.syncExecute(command);
    }

}
