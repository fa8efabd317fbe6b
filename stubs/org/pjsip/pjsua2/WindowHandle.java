package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the native window (an Android Surface) video is drawn on.
 */
public class WindowHandle {
    private Object window;

    public Object getWindow() {
        return window;
    }

    public void setWindow(Object window) {
        this.window = window;
    }
}
