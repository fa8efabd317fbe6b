package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the window a call's incoming video is shown in. No video is decoded here: it only
 * keeps the surface it is given.
 */
public class VideoWindow {
    private final int id;
    private VideoWindowHandle window;

    public VideoWindow(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setWindow(VideoWindowHandle window) {
        this.window = window;
    }

    public VideoWindowHandle getWindow() {
        return window;
    }
}
