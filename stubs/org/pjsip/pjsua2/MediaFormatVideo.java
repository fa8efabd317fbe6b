package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): size, bit rates and frame rate of a video format.
 */
public class MediaFormatVideo {
    /**
     * This stub starts every format at these fixed values and keeps them in Java fields, whereas
     * pjsua2 keeps these fields in a native struct that SWIG accessors read and write.
     */
    private long width = 352;
    private long height = 288;
    private long avgBps = 256000;
    private long maxBps = 256000;
    private int fpsNum = 15;
    private int fpsDenum = 1;

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getAvgBps() {
        return avgBps;
    }

    public void setAvgBps(long avgBps) {
        this.avgBps = avgBps;
    }

    public long getMaxBps() {
        return maxBps;
    }

    public void setMaxBps(long maxBps) {
        this.maxBps = maxBps;
    }

    public int getFpsNum() {
        return fpsNum;
    }

    public void setFpsNum(int fpsNum) {
        this.fpsNum = fpsNum;
    }

    public int getFpsDenum() {
        return fpsDenum;
    }

    public void setFpsDenum(int fpsDenum) {
        this.fpsDenum = fpsDenum;
    }
}
