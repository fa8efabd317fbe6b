package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for libffmpeg (com.github.hiteshsondhi88), a library no registry serves: told, on the
 * main thread, each output line of an ffmpeg run and how it ended.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFinish() {
    }
}
