/*
 * Single shared recorder that captures microphone audio to an AMR file through
 * android.media.MediaRecorder. Callers call prepare with a path, then start, and finish with stop
 * to keep the file or cancel to delete it. getAmplitude can be polled while recording. The state
 * field gates each call, so start acts only after prepare, and stop or cancel touch the recorder
 * only after start.
 */
package com.lc.hx.base.view.record;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Class Note：
 * for recording audio
 */
public class AudioRecorder {
    /**
     * Created anew by each successful start and set to null by stop or by a failed start, so it is
     * non-null only while state is START.
     */
    private MediaRecorder mediaRecorder;
    private RecordState state = RecordState.STOP;
    private String outputPath;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile AudioRecorder instance;

    private AudioRecorder() {

    }

    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    public enum RecordState {
        READY,//准备就绪
        START,//开始录制
        STOP,//结束录制
    }

    /**
     * 开始录音的准备工作
     */
    public void prepare(String path) {
        outputPath = path;
        state = RecordState.READY;
    }

    /*
     * 开始录音
     */
    public void start() throws IOException {
        if (state == RecordState.READY) {
            // Calls run in the order MediaRecorder requires: source, format, encoder, output file,
            // prepare, start. If any of them throws, the native recorder is released and the
            // exception rethrown, and state stays READY.
            mediaRecorder = new MediaRecorder();
            try {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setOutputFile(outputPath);
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (IOException | RuntimeException e) {
                mediaRecorder.release();
                mediaRecorder = null;
                throw e;
            }
            state = RecordState.START;
        }
    }

    /*
     * 停止录音
     */
    public void stop() {
        try {
            if (state == RecordState.START) {
                //如果没有start()，执行mediaRecorder.stop()时。Runtime exception
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These resets run even when stopping failed or nothing was recording, so stop also
        // discards a READY preparation.
        mediaRecorder = null;
        state = RecordState.STOP;
        outputPath = null;
    }

    /**
     * 取消录音
     */
    public void cancel() {
        if (state == RecordState.START) {
            // The path is copied first because stop clears outputPath.
            String recordingPath = outputPath;
            stop();
            File audioFile = new File(recordingPath);
            audioFile.delete();
        }
    }

    /**
     * 音频振幅
     */
    public float getAmplitude() {
        try {
            if (state == RecordState.START) {
                // getMaxAmplitude gives the peak since its previous call, at most 32767, so
                // dividing by 32768 yields 0 to just under 1; a peak of 16384 returns 0.5.
                return mediaRecorder.getMaxAmplitude() * 1.0F / 32768;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
