/*
 * Plays one audio file described by the PreviewConfig passed in the intent under "key_config".
 * initPlayer chooses the source, a non-empty local path or else a download URL built from the file
 * id, and sets up the player with a sessionid cookie header when the source is not local. It then
 * attaches a controller showing the file name and formatted size, and starts playback when the
 * config asks for auto play. The player is released in onDestroy.
 */
package com.lc.hx.preview;

import android.os.Bundle;
import android.text.TextUtils;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.cookie.CookieHelper;
import com.lc.common.util.FileUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.preview.media.AudioPlayer;
import com.lc.hx.preview.media.PreviewAudioPlayController;
import com.lc.hx.preview.utils.PreviewConfig;
import com.lc.hx.preview.utils.PreviewUtils;

import java.util.HashMap;
import java.util.Map;

public class PreviewAudioActivity extends BaseActivity {

    @Bind(R.id.audio_player)
    AudioPlayer audioPlayer;
    private PreviewConfig previewConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_acti_audio);
        ButterKnife.bind(this);
        initPlayer();
    }

    public void initPlayer() {
        // A missing "key_config" extra leaves previewConfig null and the next line throws
        // NullPointerException.
        previewConfig = (PreviewConfig) getIntent().getSerializableExtra("key_config");
        final String fileName = previewConfig.getPreviewFile().getFileName();
        setToolbarTitle(fileName);
        final String fileSize = FileUtils.formatFileSize(previewConfig.getPreviewFile().getFileSize());
        String localPath = previewConfig.getPreviewFile().getLocalPath();
        String uri = AppHelper.buildFileDownloadUrl(previewConfig.getPreviewFile().getFileId());
        // A local path takes priority over the download URL.
        if (!TextUtils.isEmpty(localPath)) {
            uri = localPath;
        }
        if (!PreviewUtils.isLocalFile(uri)) {
            // remote files are fetched with the session cookie
            HttpUrl httpUrl = HttpUrl.parse(uri);
            Cookie cookie = CookieHelper.getInstance(this).getCookie(httpUrl, "sessionid");
            Map<String, String> header = new HashMap<>();
            // Without a stored sessionid cookie the header map is passed empty.
            if (cookie != null)
                header.put("Cookie", "sessionid=" + cookie.value());
            audioPlayer.setUp(uri, header);
        } else {
            audioPlayer.setUp(uri, null);
        }

        PreviewAudioPlayController controller = new PreviewAudioPlayController(this);
        controller.setmTvMusicName(fileName);
        controller.a().setImageDrawable(getResources().getDrawable(R.drawable.cloud_ic_redio_head));
        controller.setmTvMusicSize(fileSize);
        audioPlayer.setController(controller);

        if (previewConfig.isAutoPlay()) {
            audioPlayer.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same handler as the toolbar back button.
        onBackClick(null);
    }

    @Override
    protected void onDestroy() {
        if (audioPlayer != null) audioPlayer.release();
        super.onDestroy();
    }

}
