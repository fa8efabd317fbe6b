/*
 * Drives the local camera preview of the current call from a surface's lifecycle. Each
 * surfaceChanged either starts the preview into the holder's surface or stops it, depending on
 * previewEnabled, while surfaceDestroyed stops it whatever the flag holds. Without a current
 * session and its videoPreview nothing happens, and library errors are logged instead of thrown.
 */
package com.lc.hx.friend.video;

import android.view.SurfaceHolder;

import com.lc.common.util.LogUtils;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.sip.CallSession;

import org.pjsip.pjsua2.VideoPreviewOpParam;
import org.pjsip.pjsua2.VideoWindowHandle;

public class PreviewSurfaceCallback implements SurfaceHolder.Callback
{
    /**
     * Read on every surfaceChanged; setting it false before the surface changes stops the preview
     * instead of restarting it.
     */
    public boolean previewEnabled = true;

    public void updatePreview(SurfaceHolder holder)
    {
        CallSession callSession = TransferClient.getInstance().getCallManager().getCurrentCallSession();
        if (callSession != null && callSession.videoPreview != null) {
            if (previewEnabled) {
                VideoWindowHandle winHandle = new VideoWindowHandle();
                winHandle.getHandle().setWindow(holder.getSurface());

                VideoPreviewOpParam vidpreviewParam = new VideoPreviewOpParam();
                vidpreviewParam.setWindow(winHandle);
                try {
                    TransferClient.getInstance().getCallManager().getCurrentCallSession().videoPreview.start(vidpreviewParam);
                } catch (Exception e) {
                    LogUtils.error(e.toString());
                }
            } else {
                try {
                    callSession.videoPreview.stop();
                } catch (Exception e) {
                    LogUtils.error(e.toString());
                }
            }
        }
    }

    /**
     * Work waits for surfaceChanged, which Android calls at least once after creation with the
     * surface's size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        updatePreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview whatever previewEnabled holds, because this surface is going away; the
        // session is looked up again for each check.
        try {

            if (TransferClient.getInstance().getCallManager().getCurrentCallSession() != null) {
                if (TransferClient.getInstance().getCallManager().getCurrentCallSession().videoPreview != null) {
                    TransferClient.getInstance().getCallManager().getCurrentCallSession().videoPreview.stop();
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }
}
