package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for libffmpeg (com.github.hiteshsondhi88), a library no registry serves: told how
 * FFmpeg.loadBinary went.
 */
public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onFailure() {
    }

    public void onSuccess() {
    }

    public void onFinish() {
    }
}
