package com.lc.hx.preview.media;

/**
 * Keeps the one AudioPlayer that plays: starting another releases it, and release() stops it.
 */
public class PlayerManager {

    private static PlayerManager instance;
    private AudioPlayer current;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    void setCurrent(AudioPlayer player) {
        if (current != player) {
            release();
            current = player;
        }
    }

    public void release() {
        if (current != null) {
            AudioPlayer player = current;
            current = null;
            player.release();
        }
    }
}
