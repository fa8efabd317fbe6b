package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), a native player library no registry
 * serves. Playback runs on the platform's MediaPlayer (see NiceVideoPlayer); no native profiler
 * runs, so ending its profile has nothing to do.
 */
public class IjkMediaPlayer {

    public static void native_profileEnd() {
    }
}
