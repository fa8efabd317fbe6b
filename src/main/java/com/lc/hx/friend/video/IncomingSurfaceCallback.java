/*
 * Connects the current call's remote video window to a surface: surfaceChanged hands it the
 * holder's surface, and surfaceDestroyed hands it a null window so rendering stops before the
 * surface goes away. Nothing happens without a current session and its videoWindow, and errors
 * from the video library are only logged.
 */
package com.lc.hx.friend.video;

import android.view.SurfaceHolder;

import com.lc.common.util.LogUtils;
import com.lc.hx.friend.view.VideoIncomingLayout;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.sip.CallSession;

import org.pjsip.pjsua2.VideoWindowHandle;

public class IncomingSurfaceCallback implements SurfaceHolder.Callback
{
    private VideoIncomingLayout videoLayout;

    public IncomingSurfaceCallback(VideoIncomingLayout videoLayout) {
        this.videoLayout = videoLayout;
    }

    /**
     * Builds a fresh handle on every call; visible chooses between the holder's surface and no
     * window.
     */
    public void updateWindow(SurfaceHolder holder, boolean visible)
    {
        CallSession callSession = TransferClient.getInstance().getCallManager().getCurrentCallSession();
        if (callSession != null && callSession.videoWindow != null) {
            VideoWindowHandle vidWH = new VideoWindowHandle();
            if (visible) {
                vidWH.getHandle().setWindow(holder.getSurface());
            } else {
                vidWH.getHandle().setWindow(null);
            }

            try {
                callSession.videoWindow.setWindow(vidWH);
            } catch (Exception e) {
                LogUtils.error(e.toString());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        updateWindow(holder, true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        updateWindow(holder, false);
    }
}
