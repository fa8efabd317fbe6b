package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): how many audio and video streams a call offers, and its flags.
 */
public class CallSetting {
    private long flag;
    private long audioCount = 1;
    private long videoCount = 1;

    public CallSetting() {
    }

    public CallSetting(boolean useDefaultValues) {
    }

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public long getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(long audioCount) {
        this.audioCount = audioCount;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }
}
