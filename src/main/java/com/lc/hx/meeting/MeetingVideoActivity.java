/*
 * Adds the video surfaces to the meeting screen. The conference's incoming video is bound to
 * IncomingSurfaceCallback with its layout, and the camera preview to PreviewSurfaceCallback. Both
 * callbacks are attached in onCreate and detached again in onDestroy.
 */
package com.lc.hx.meeting;

import android.os.Bundle;
import android.view.SurfaceView;

import com.lc.hx.R;
import com.lc.hx.friend.video.IncomingSurfaceCallback;
import com.lc.hx.friend.video.PreviewSurfaceCallback;
import com.lc.hx.friend.view.VideoIncomingLayout;

/**
 * 视频会议界面: the meeting controls of MeetingBaseActivity over the conference's video, with the
 * own camera's preview in a corner.
 */
public class MeetingVideoActivity extends MeetingBaseActivity {

    private SurfaceView incomingSurface;
    private SurfaceView previewSurface;
    private IncomingSurfaceCallback incomingCallback;
    private PreviewSurfaceCallback previewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The video layout is inflated into the parent's content first, since the surfaces looked
        // up below live inside it.
        inflateContent(R.layout.mt_acti_meeting_video, false);
        incomingSurface = (SurfaceView) findViewById(R.id.surface_incoming_video);
        previewSurface = (SurfaceView) findViewById(R.id.surface_preview_capture);
        incomingCallback = new IncomingSurfaceCallback((VideoIncomingLayout) findViewById(R.id.video_incoming_layout));
        incomingSurface.getHolder().addCallback(incomingCallback);
        previewCallback = new PreviewSurfaceCallback();
        previewSurface.getHolder().addCallback(previewCallback);
        // The preview is drawn over the conference's video.
        previewSurface.setZOrderOnTop(true);
    }

    @Override
    protected void onDestroy() {
        // The callbacks are removed before the parent tears down, so no surface event reaches them
        // once the screen is gone.
        incomingSurface.getHolder().removeCallback(incomingCallback);
        previewSurface.getHolder().removeCallback(previewCallback);
        super.onDestroy();
    }
}
