/*
 * Preview page that plays an audio file through AudioPlayer. onCreateView binds the views, then
 * setupPlayer picks the source: the file's local path when one is set, otherwise its download URL.
 * Local sources play without headers; remote ones send the stored session cookie. A
 * TxAudioPlayerController titled with the file name is attached last. The shared PlayerManager is
 * released both when the view is destroyed and when the host calls release().
 */
package com.lc.hx.preview.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.cookie.CookieHelper;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.preview.callback.PreviewActions;
import com.lc.hx.preview.media.AudioPlayer;
import com.lc.hx.preview.media.PlayerManager;
import com.lc.hx.preview.media.TxAudioPlayerController;
import com.lc.hx.preview.utils.PreviewUtils;

import java.util.HashMap;
import java.util.Map;

public class AudioFragment extends BasePreviewFragment implements PreviewActions{

    @Bind(R.id.audio_player)
    AudioPlayer audioPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.pre_acti_audio, null);
        // Binding must happen before setupPlayer, which uses audioPlayer.
        ButterKnife.bind(this,contentView);
        setupPlayer();
        return contentView;
    }

    private void setupPlayer() {
        String localPath = previewFile.getLocalPath();
        String url = AppHelper.buildFileDownloadUrl(previewFile.getFileId());
        // A non-empty local path replaces the download URL, so a file that is already stored plays
        // from disk.
        if (!TextUtils.isEmpty(localPath)) {
            url = localPath;
        }
        String title = previewFile.getFileName();
        if (PreviewUtils.isLocalFile(url)) {
            // Local sources need no session header, so null headers are passed.
            audioPlayer.play(url,null);
        }else {
            HttpUrl httpUrl = HttpUrl.parse(url);
            Cookie cookie = CookieHelper.getInstance(appContext).getCookie(httpUrl, "sessionid");
            Map<String,String> headers = new HashMap<>();
            // The session cookie for the URL is sent, as sessionid. Without it the header map
            // goes empty.
            if (cookie != null) {
                headers.put("Cookie","sessionid=" + cookie.value());
            }
            audioPlayer.play(url,headers);
        }
        TxAudioPlayerController controller = new TxAudioPlayerController(activity);
        controller.setTitle(title);
        controller.a().setImageDrawable(getResources().getDrawable(R.drawable.img_mp3));

        audioPlayer.setController(controller);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared player so playback stops once the page's view is gone.
        PlayerManager.getInstance().release();
    }

    @Override
    public void release() {
        //释放播放器
        PlayerManager.getInstance().release();
    }

    @Override
    public void startNoteEdit() {
    }

    @Override
    public void showMenu() {

    }
}
