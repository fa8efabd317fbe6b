/*
 * Plays one video file in a NiceVideoPlayer, with a controller that shows the file name, a length
 * and a cover image. loadVideo plays a local file directly; otherwise it streams the server
 * download URL, with the session cookie in the request headers. The back action goes to the host
 * activity, and onDestroyView and release make the same player-library call.
 */
package com.lc.hx.preview.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.cookie.CookieHelper;
import com.lc.common.util.IntentUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.preview.callback.PreviewActions;
import com.lc.hx.preview.callback.PreviewHost;
import com.lc.hx.preview.utils.PreviewUtils;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.g;

import java.util.HashMap;
import java.util.Map;

public class VideoFragment extends BasePreviewFragment implements PreviewActions {
    @Bind(R.id.nice_video_player)
    NiceVideoPlayer niceVideoPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pre_acti_video, null);
        ButterKnife.bind(this, view);
        loadVideo();
        return view;
    }

    private void loadVideo() {
        String localPath = previewFile.getLocalPath();
        String originUrl = AppHelper.buildFileDownloadUrl(previewFile.getFileId());
        // The cover is the server thumbnail unless there is a non-empty local path, which then
        // serves as the cover as well.
        String coverUrl = AppHelper.buildThumbnailUrl(previewFile.getFileId());
        if (!TextUtils.isEmpty(localPath)) {
            coverUrl = localPath;
        }
        String sName = previewFile.getFileName();
        niceVideoPlayer.setPlayerType(111);
        // A path judged local is played without headers. Anything else goes through the server
        // URL.
        if (PreviewUtils.isLocalFile(localPath)) {
            niceVideoPlayer.a(localPath, null);
        } else {
            if (!TextUtils.isEmpty(originUrl)) {
                HttpUrl url = HttpUrl.parse(originUrl);
                // The cookie is matched against the parsed download URL. If no cookie is found,
                // the headers map is sent empty.
                Cookie cookie = CookieHelper.getInstance(appContext).getCookie(url, "sessionid");
                Map<String, String> headers = new HashMap<>();
                // The session cookie for the URL is sent, under the name sessionid.
                if (cookie != null) {
                    headers.put("Cookie", "sessionid=" + cookie.value());
                }
                niceVideoPlayer.a(originUrl, headers);
            } else {
                // An empty download URL hands the player an empty source and shows the user a
                // toast.
                niceVideoPlayer.a("", null);
                IntentUtils.showToast(activity, "该文件已不存在");
            }
        }
        final TxVideoPlayerController controller = new TxVideoPlayerController(activity);
        controller.setTitle(sName);
        // The length is whatever duration the player reports at this point, right after its source
        // is set.
        int duration = niceVideoPlayer.getDuration();
        controller.setLength(duration);
        // The cover loads without a transition animation.
        ImageLoader.with(this)
                .load(coverUrl)
                .dontAnimate()
                .into(controller.a());

        // The controller's back action calls onPlayerBack only when the host is a
        // PreviewHost.
        controller.setOnPlayerBackListener(new TxVideoPlayerController.a_2() {
            @Override
            public void a(View view) {
                FragmentActivity activity = getActivity();
                if (activity instanceof PreviewHost) {
                    ((PreviewHost) activity).onPlayerBack();
                }
            }
        });
        // The controller is attached only after its title, length, cover and back listener are all
        // set.
        niceVideoPlayer.setController(controller);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        g.a().e();
    }

    @Override
    public void release() {
        // Does the same as onDestroyView, so releasing the page and tearing down its view end
        // playback state the same way.
        g.a().e();
    }

    @Override
    public void startNoteEdit() {

    }

    @Override
    public void showMenu() {

    }
}
