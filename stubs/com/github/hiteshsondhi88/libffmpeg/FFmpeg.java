/*
 * Each call searches PATH for an executable ffmpeg and runs it through ProcessBuilder with stderr
 * merged, posting output lines and the result to the main looper.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for libffmpeg (com.github.hiteshsondhi88), a library no registry serves: instead of
 * a bundled binary it runs this machine's ffmpeg, found on the PATH, and reports failure where
 * none is installed.
 */
public class FFmpeg {

    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** The ffmpeg on the PATH, or null. */
    private static File findBinary() {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File binary = new File(dir, "ffmpeg");
                if (binary.isFile() && binary.canExecute()) {
                    return binary;
                }
            }
        }
        return null;
    }

    /** Tells the handler whether an ffmpeg is installed. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Calls the handler at once on this thread and never throws, whereas the library loads in
        // a background task and throws on unsupported CPUs.
        handler.onStart();
        boolean found = findBinary() != null;
        if (found) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    /** Runs ffmpeg with cmd on a background thread; the handler hears back on the main thread. */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
        // Overlapping runs are allowed, where the library throws
        // FFmpegCommandAlreadyRunningException.
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                final boolean success = FFmpeg.this.run(cmd, output, handler);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg").start();
    }

    /** Runs ffmpeg with cmd and waits; true when it exits with 0. */
    public boolean syncExecute(String[] cmd) {
        return run(cmd, new StringBuilder(), null);
    }

    private boolean run(String[] cmd, StringBuilder output, final ExecuteBinaryResponseHandler handler) {
        File binary = findBinary();
        if (binary == null) {
            output.append("ffmpeg is not installed");
            return false;
        }
        List<String> command = new ArrayList<>();
        command.add(binary.getAbsolutePath());
        command.addAll(Arrays.asList(cmd));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                if (handler != null) {
                    final String message = line;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onProgress(message);
                        }
                    });
                }
            }
            return process.waitFor() == 0;
        } catch (Exception e) {
            output.append(e.getMessage());
            return false;
        }
    }
}
