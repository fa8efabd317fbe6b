package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): whether an account's calls show incoming video and send video at once, and
 * which capture device they use (-1 is the default device).
 */
public class AccountVideoConfig {
    private boolean autoShowIncoming;
    private boolean autoTransmitOutgoing;
    private int defaultCaptureDevice = -1;
    private int defaultRenderDevice = -2;

    public boolean getAutoShowIncoming() {
        return autoShowIncoming;
    }

    public void setAutoShowIncoming(boolean autoShowIncoming) {
        this.autoShowIncoming = autoShowIncoming;
    }

    public boolean getAutoTransmitOutgoing() {
        return autoTransmitOutgoing;
    }

    public void setAutoTransmitOutgoing(boolean autoTransmitOutgoing) {
        this.autoTransmitOutgoing = autoTransmitOutgoing;
    }

    public int getDefaultCaptureDevice() {
        return defaultCaptureDevice;
    }

    public void setDefaultCaptureDevice(int defaultCaptureDevice) {
        this.defaultCaptureDevice = defaultCaptureDevice;
    }

    public int getDefaultRenderDevice() {
        return defaultRenderDevice;
    }

    public void setDefaultRenderDevice(int defaultRenderDevice) {
        this.defaultRenderDevice = defaultRenderDevice;
    }
}
