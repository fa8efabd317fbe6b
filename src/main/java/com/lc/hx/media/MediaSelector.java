/*
 * Remembers where a media request comes from and packs or unpacks media results in Intents. from()
 * captures an activity, or a fragment plus its current activity; create(mode) hands a builder this
 * selector, and the builder later asks it for the host when launching. Results travel as a list
 * under media_list, and a single item travels under key_local_media.
 */
package com.lc.hx.media;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lc.hx.media.model.MediaItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Class MediaSelector
 */
public class MediaSelector {

    /**
     * Weak references, so a selector that is kept around does not hold a finished activity or
     * fragment in memory.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    private MediaSelector(Activity activity) {
        this(activity, null);
    }

    private MediaSelector(Fragment fragment) {
        // The activity is read at this moment; if the fragment is not yet attached it is null, and
        // later launches do nothing.
        this(fragment.getActivity(), fragment);
    }

    private MediaSelector(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public static MediaSelector from(Activity activity) {
        return new MediaSelector(activity);
    }

    public static MediaSelector from(Fragment fragment) {
        return new MediaSelector(fragment);
    }

    public MediaSelectionBuilder create(int mode) {
        return new MediaSelectionBuilder(this, mode);
    }

    public static MediaItem getMediaFromIntent(Intent intent) {
        return (MediaItem) intent.getSerializableExtra("key_local_media");
    }

    public static List<MediaItem> getMediaListFromIntent(Intent intent) {
        return (List<MediaItem>) intent.getSerializableExtra("media_list");
    }

    /**
     * Wraps one item in a one-element list, so the result is read back with getMediaListFromIntent
     * like any multi-item result.
     */
    public static Intent toIntent(MediaItem media) {
        ArrayList<MediaItem> mediaList = new ArrayList<>();
        mediaList.add(media);
        return toIntent(mediaList);
    }

    public static Intent toIntent(ArrayList<MediaItem> mediaList) {
        Intent data = new Intent();
        data.putExtra("media_list", mediaList);
        return data;
    }

    @Nullable
    Activity getActivity() {
        return activityRef.get();
    }

    @Nullable
    Fragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }
}
