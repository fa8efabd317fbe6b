package com.xiao.nicevideoplayer;

/**
 * Stand-in for NiceVideoPlayer's (com.xiao.nicevideoplayer) player manager, a library no registry
 * serves: it keeps the one player that plays. a() is the instance, e() releases the current
 * player, f() handles back (leaves full screen or the tiny window; true when it did).
 */
public class g {

    private static g instance;
    private NiceVideoPlayer current;

    public static synchronized g a() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /** Makes player the current one, releasing the one before. */
    void a(NiceVideoPlayer player) {
        if (current != player) {
            e();
            current = player;
        }
    }

    public void e() {
        if (current != null) {
            NiceVideoPlayer player = current;
            current = null;
            player.u();
        }
    }

    public boolean f() {
        if (current != null) {
            if (current.m()) {
                return current.q();
            }
            if (current.n()) {
                return current.s();
            }
        }
        return false;
    }
}
