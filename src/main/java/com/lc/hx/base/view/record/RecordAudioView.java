/*
 * Press-and-hold button that records voice through the shared AudioRecorder. Pressing starts
 * recording to a path given by the listener, and releasing stops and keeps it. Dragging far enough
 * upward before release cancels and deletes the file. The RecordListener both gates the process,
 * through canStart and getFilePath, and observes it through cancel-zone, stop and cancel
 * callbacks.
 */
package com.lc.hx.base.view.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Class Note：
 * 语音录制View
 */
public class RecordAudioView extends Button {
    private static final String TAG = "RecordAudioView";

    /**
     * Upward drag distance in pixels from the press point at which the cancel zone begins.
     */
    private static final float CANCEL_DISTANCE = 150.0F;
    /**
     * Set only after recorder.start succeeds and cleared before stopping or cancelling, so
     * finishing twice does nothing the second time.
     */
    private boolean recording;
    /**
     * Recomputed on every move and forced true by ACTION_CANCEL; read when the gesture ends.
     */
    private boolean cancelled;
    private float startY;
    private AudioRecorder recorder;

    private RecordListener listener;

    public RecordAudioView(Context context) {
        super(context);
        initRecorder(context);
    }

    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecorder(context);
    }

    public RecordAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecorder(context);
    }

    private void initRecorder(Context context) {
        // Every instance gets the same singleton, so several views share one recording state.
        recorder = AudioRecorder.getInstance();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (listener == null)// 如果没有设置监听器，不处理触摸事件
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);// 按下状态改变
                startY = event.getY();
                cancelled = false;
                // Each press begins outside the cancel zone, and the listener hears this before
                // recording starts.
                listener.onLeaveCancelZone();
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                setSelected(false);
                finishRecording();// 完成录音
                break;
            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                cancelled = true;
                finishRecording();// 完成录音(因为事件分发机制在取消(CANCEL)之后不会再会发生其它的事件)
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 完成录音
     */
    private void finishRecording() {
        if (!recording) {
            return;
        }

        if (cancelled) {// 取消状态
            recording = false;
            recorder.cancel();
            listener.onRecordCancel();
        } else {// 停止录音并保存
            stopRecording();
        }
    }

    /**
     * 处理Move事件
     */
    private void handleMove(MotionEvent event) {
        cancelled = isOutsideThreshold(event.getY());
        if (cancelled) {
            listener.onEnterCancelZone();
        } else {
            listener.onLeaveCancelZone();
        }
    }

    /**
     * 是否在取消区域
     */
    private boolean isOutsideThreshold(float y) {
        // Y grows downward, so the gap is positive only when dragging up. From startY 400, a move
        // to y 240 gives 160, which is at least 150 and cancels.
        return startY - y >= CANCEL_DISTANCE;
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // If the listener refuses, recording stays false and the matching UP does nothing.
        if (!listener.canStart()) {
            return;
        }
        String outputPath = listener.getFilePath();
        try {
            recorder.prepare(outputPath);
            recorder.start();
            recording = true;
        } catch (Exception e) {
            // A failed prepare or start is reported at once as a cancel, and recording stays
            // false.
            listener.onRecordCancel();
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        if (!recording) {
            return;
        }
        try {
            // Cleared before stopping so nothing can stop twice. If anything in this block throws,
            // the listener gets onRecordCancel instead.
            recording = false;
            recorder.stop();
            listener.onRecordStop();
        } catch (Exception e) {
            listener.onRecordCancel();
        }
    }

    public void setRecordAudioListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Ends any recording in progress as a touch release would, cancelling it if the last move
        // was in the cancel zone.
        finishRecording();
    }

    /**
     * 录音回调接口
     */
    public interface RecordListener {
        /**
         * 是否可以开始录音
         */
        boolean canStart();

        /**
         * 进入取消区域准备
         */
        void onEnterCancelZone();

        /**
         * 离开取消区域进行录制
         */
        void onLeaveCancelZone();

        /**
         * 停止录音
         */
        boolean onRecordStop();

        /**
         * 取消录音
         */
        boolean onRecordCancel();

        /**
         * Asked for the output path only after canStart returns true.
         */
        String getFilePath();
    }
}
