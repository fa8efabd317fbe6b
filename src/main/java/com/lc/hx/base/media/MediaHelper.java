/*
 * Plays a shutter click and the default notification sound, and reads the duration and displayed
 * size of video files with MediaMetadataRetriever. The click reuses one MediaPlayer kept in static
 * fields across calls, while the video readers each open and release their own retriever. Every
 * method swallows its errors; the video readers return -1 or zeros.
 */
package com.lc.hx.base.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * 媒体工具类（音频播放、视频信息提取）
 */
public class MediaHelper {

    /**
     * The player is also held strongly by heldPlayer, so it stays alive and is reused between
     * calls. A new one is created only when none exists yet.
     */
    private static WeakReference<MediaPlayer> playerRef;

    private static MediaPlayer heldPlayer;

    public static void playShutterSound(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Nothing plays while the notification stream is at zero volume, so the click follows
            // the notification volume.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0) {
                return;
            }

            if (playerRef == null || playerRef.get() == null) {
                heldPlayer = new MediaPlayer();
                playerRef = new WeakReference<MediaPlayer>(heldPlayer);
            }

            MediaPlayer player = playerRef.get();
            Uri shutterUri = Uri.parse("file:///system/media/audio/ui/camera_click.ogg");
            // reset() returns a player that has already played to its idle state, which
            // MediaPlayer requires before setDataSource can be called again.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setDataSource(context, shutterUri);
            player.setLooping(false);
            // prepare() is synchronous and blocks the calling thread while the file loads.
            player.prepare();
            player.start();
        } catch (Exception e) {
        }
    }

    public static void playDefaultRingtone(Context context) {
        try {
            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, notificationUri);
            ringtone.play();
        } catch (Exception e) {
        }
    }

    public static int getVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The duration metadata is milliseconds held as text; if it is absent the parse fails
            // and -1 is returned. The finally block still releases the retriever after this
            // return.
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            releaseQuietly(retriever);
        }
    }

    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
        }
    }

    public static int[] getVideoSize(String videoPath) {
        int[] size = {0, 0};
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            int rotation = Integer.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            int width = Integer.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            // A 90 or 270 rotation swaps width and height so the result is the size as displayed:
            // 1920x1080 at rotation 90 gives {1080, 1920}. The array is written only after all
            // three values parse, so any failure leaves {0, 0}.
            if (rotation == 90 || rotation == 270) {
                size[0] = height;
                size[1] = width;
            } else {
                size[0] = width;
                size[1] = height;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseQuietly(retriever);
        }
        return size;
    }
}
