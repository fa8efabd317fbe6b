/*
 * Fragment that plays one video MediaItem and implements ShowMediaActivity.Playable. onCreateView
 * binds the views and sets up the player from the KEY_MEDIA argument: status-bar padding, the
 * media path, a controller with thumbnail, title and length, and a hidden full-screen button.
 * onStop and pause make the same g.a().e() call, resume does nothing, and onDestroyView clears the
 * thumbnail load.
 */
package com.lc.hx.media;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lc.common.util.DensityUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.media.model.MediaItem;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.g;

import java.io.File;

/**
 * @Class VideoFragment
 */
public class VideoFragment extends Fragment implements ShowMediaActivity.Playable {

    /**
     * Argument key for the serialized MediaItem; setupPlayer reads it on every view creation, so
     * whoever creates the fragment must set it.
     */
    public static final String KEY_MEDIA = "key_media";

    @Bind(R.id.nice_video_player)
    NiceVideoPlayer niceVideoPlayer;
    @Bind(R.id.rlay_video)
    LinearLayout rlayVideo;

    private TxVideoPlayerController playerController;

    private MediaItem media;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.med_fragment_video, null);
        ButterKnife.bind(this, layout);
        setupPlayer();
        return layout;
    }

    private void setupPlayer() {
        // Top padding equal to the status bar height keeps the player's content below the status
        // bar.
        rlayVideo.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()),
                0, 0);

        media = (MediaItem) getArguments().getSerializable(KEY_MEDIA);

        File file = new File(media.getPath());

        niceVideoPlayer.setPlayerType(222);
        niceVideoPlayer.a(media.getPath(), null);

        playerController = new TxVideoPlayerController(getContext());
        ImageLoader.with(this)
                .load(media.getPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(playerController.a());
        playerController.setTitle(file.getName());
        playerController.setLength(niceVideoPlayer.getDuration());
        niceVideoPlayer.setController(playerController);

        // Hides the full-screen button when the controller layout has one, and skips the step when
        // the id is not found.
        View v = playerController.findViewById(R.id.full_screen);
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        g.a().e();
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
        g.a().e();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the thumbnail request started in setupPlayer now that the fragment's view is
        // being destroyed.
        ImageLoader.with(this)
                .clear(playerController.a());
    }
}
