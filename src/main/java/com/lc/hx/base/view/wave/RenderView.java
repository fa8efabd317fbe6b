/*
 * A SurfaceView base class that draws on a background thread. Surface creation builds the optional
 * frame callbacks and a RenderThread; start or a window focus change launches it. About every 16
 * ms the thread locks the canvas and calls drawContent. Once start has been called, it also passes
 * the frame to the callbacks or onDrawFrame with the milliseconds since the loop began.
 * pauseRendering and resumeRendering park and wake the thread on a shared lock, and
 * surfaceDestroyed ends the loop.
 */
package com.lc.hx.base.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class RenderView extends SurfaceView
        implements SurfaceHolder.Callback {
    /**
     * Static, so every RenderView and its thread share this one monitor, and each notifyAll wakes
     * waiting threads of all instances.
     */
    private static final Object LOCK = new Object();

    private RenderThread renderThread;

    /**
     * Set by start and cleared by stop; the thread checks it before dispatching frames, while
     * RenderThread.running decides whether anything is drawn at all.
     */
    private boolean  running       = false;
    private List<FrameCallback> frameCallbacks;

    public RenderView(Context context) {
        this(context, null);
    }

    public RenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        frameCallbacks = createFrameCallbacks();
        // A subclass may return null to use onDrawFrame, but an empty list throws. Each surface
        // creation makes a new, unstarted thread.
        if (frameCallbacks != null && frameCallbacks.isEmpty()) {
            throw new IllegalStateException();
        }
        renderThread = new RenderThread(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (LOCK) {
            // Setting finished and notifying under the lock wakes a paused thread so it leaves its
            // loop.
            renderThread.setRunning(false);
            renderThread.finished = true;
            LOCK.notifyAll();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Either branch reaches startRenderThread, so any focus change starts an existing thread
        // not yet marked running.
        if (hasWindowFocus && running) {
            start();
        } else {
            startRenderThread();
        }
    }

    protected List<FrameCallback> createFrameCallbacks() {
        return null;
    }

    protected abstract void drawContent(Canvas canvas);

    private void dispatchFrame(Canvas canvas, long elapsedTime) {
        if (frameCallbacks != null) {
            for (int i = 0, z = frameCallbacks.size(); i < z; i++) {
                frameCallbacks.get(i).onFrame(canvas, elapsedTime);
            }
        } else {
            onDrawFrame(canvas, elapsedTime);
        }
    }

    protected abstract void onDrawFrame(Canvas canvas, long elapsedTime);

    public void start() {
        running = true;
        startRenderThread();
    }

    private void startRenderThread() {
        // Thread.start may be called only once, so the thread is started only from the NEW state;
        // otherwise just its running flag is set.
        if (renderThread != null && !renderThread.running) {
            renderThread.setRunning(true);
            try {
                if (renderThread.getState() == Thread.State.NEW) {
                    renderThread.start();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        running = false;
        if (renderThread != null && renderThread.running) {
            renderThread.setRunning(false);
            // The interrupt cuts the current sleep short; the loop keeps going and draws nothing
            // until running is set again.
            renderThread.interrupt();
        }
    }

    public boolean isRendering() {
        return renderThread != null ? renderThread.running : false;
    }

    public void release() {
        if (getHolder() != null && getHolder().getSurface() != null) {
            getHolder().getSurface().release();
            getHolder().removeCallback(this);
        }
    }

    public interface FrameCallback {
        void onFrame(Canvas canvas, long elapsedTime);
    }

    private static class RenderThread extends Thread {
        private static final long FRAME_DELAY_MS = 16;

        private boolean running  = false;
        private boolean finished = false;
        private boolean paused   = false;

        private WeakReference<RenderView> viewRef;

        public RenderThread(RenderView view) {
            super("RenderThread");
            viewRef = new WeakReference<>(view);
        }

        private SurfaceHolder getHolder() {
            return getView() != null ? getView().getHolder() : null;
        }

        private RenderView getView() {
            return viewRef.get();
        }

        @Override
        public void run() {
            long startTimeMillis = System.currentTimeMillis();
            // Only surfaceDestroyed sets finished, so stop and pause leave the thread alive.
            while (!finished) {
                synchronized (LOCK) {
                    // While paused the thread waits on LOCK until resumeRendering or surfaceDestroyed
                    // calls notifyAll.
                    // An interrupt only logs, and the thread keeps waiting.
                    while (paused && !finished) {
                        try {
                            LOCK.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (running) {
                        // If the view was collected the weak reference is empty and the thread
                        // stops drawing.
                        if (getHolder() != null && getView() != null) {
                            Canvas canvas = getHolder().lockCanvas();
                            if (canvas != null) {
                                getView().drawContent(canvas);
                                if (getView().running) {
                                    getView().dispatchFrame(canvas, System.currentTimeMillis() - startTimeMillis);
                                }
                                // unlockCanvasAndPost must follow each successful lockCanvas to
                                // show the frame and release the surface.
                                getHolder().unlockCanvasAndPost(canvas);
                            }
                        } else {
                            running = false;
                        }
                    }
                }

                try {
                    // Sleeping outside the lock lets pauseRendering and resumeRendering take it
                    // between frames; each frame lasts its drawing time plus 16 ms.
                    sleep(FRAME_DELAY_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
    }

    public void resumeRendering() {
        synchronized (LOCK) {
            if (renderThread != null) {
                renderThread.paused = false;
                LOCK.notifyAll();
            }
        }
    }

    public void pauseRendering() {
        // Takes the lock, so it waits for a frame being drawn; the thread parks at its next pass.
        synchronized (LOCK) {
            if (renderThread != null) {
                renderThread.paused = true;
            }
        }
    }
}
