package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the camera preview of a capture device. There is no camera here: start and stop
 * only switch the preview's state and window.
 */
public class VideoPreview {
    private final int devId;
    private VideoWindow window;

    public VideoPreview(int devId) {
        this.devId = devId;
    }

    public void start(VideoPreviewOpParam param) {
        window = new VideoWindow(devId);
        window.setWindow(param.getWindow());
    }

    public void stop() {
        window = null;
    }

    public boolean hasNative() {
        return window != null;
    }

    public VideoWindow getVideoWindow() {
        return window;
    }
}
