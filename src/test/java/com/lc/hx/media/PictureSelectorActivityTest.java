/*
 * Checks that the picture selector lists what the device's media library returns, and that it
 * either hands the chosen items back in tap order or sends a single picked image on to the cut
 * screen. A stub content provider registered under the authority that MediaStore URIs use stands
 * in for the library. setUp makes RxJava's io work run on the calling thread, installs the stub
 * and moves the clock forward. Each test starts from a plain host activity that asks AppHelper to
 * launch the selector for a result. open builds the selector from that launch intent, and tap
 * clicks one row; both then run the main looper so that posted work is done before the assertions.
 */
package com.lc.hx.media;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.media.model.MediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorActivityTest {

    /** The device's media library: rows whose MIME type matches one of the query's LIKE patterns. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * MatrixCursor.addRow throws unless a row has exactly as many values as there are columns,
         * so the selector's projection must name seven columns, and each row gives its values in
         * that projection's order; index 2 is the MIME type that query filters on.
         */
        private static final Object[][] ROWS = {
                {1, "/sdcard/DCIM/a.jpg", "image/jpeg", 640, 480, 1000L, 0L},
                {2, "/sdcard/DCIM/b.png", "image/png", 320, 240, 2000L, 0L},
                {3, "/sdcard/DCIM/c.mp4", "video/mp4", 1280, 720, 3000L, 5000L},
        };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the selection arguments decide which rows come back; the uri, the selection
            // text and the sort order are ignored, so rows keep the order of ROWS.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                // An argument such as "image/%" keeps the rows whose type starts with "image/":
                // with {"image/%", "video/%"} all three rows come back, with {"image/%"} only
                // a.jpg and b.png. Arguments that do not end in % match nothing.
                for (String arg : args) {
                    if (arg.endsWith("%") && ((String) row[2]).startsWith(arg.substring(0, arg.length() - 1))) {
                        cursor.addRow(row);
                        // Stops after the first matching argument, so a row that several patterns
                        // match is still added only once.
                        break;
                    }
                }
            }
            return cursor;
        }

        /**
         * Returning true tells the platform that the provider loaded; it serves queries only, and
         * the write methods below change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Tests run in one process and the clock restarts with each: later tests start later, past the tap debounce. */
    private static int runs;

    @Before
    public void setUp() {
        // Work that the selector subscribes on the io scheduler now runs at once on the calling
        // thread, so the query has finished before the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Registers the stub under the "media" authority, so content URIs for that authority reach
        // DeviceMedia.query.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // runs is incremented before the sleep, so the first test advances the clock by 1 s, the
        // second by 2 s, and so on; each new test starts later than the previous one did.
        SystemClock.sleep(1000 * ++runs);
    }

    @After
    public void tearDown() {
        // Removes the trampoline handler, so the io scheduler returns to normal for any later test
        // in the same process.
        RxJavaPlugins.reset();
    }

    private static PictureSelectorActivity open(Activity host) {
        // Takes the launch intent that the host recorded, which removes it, so each launch can be
        // opened only once.
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return selector;
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The stub lists all three rows here, so this request asks for images and videos together.
     */
    @Test
    public void listsTheDeviceMediaAndHandsTheChosenBackInTapOrder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.pickMedia(host, 7);
        PictureSelectorActivity selector = open(host);

        RecyclerView list = selector.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Taps the video, then a.jpg, then b.png twice; the second tap on b.png takes it out
        // again, which leaves two items numbered in the order they were tapped.
        tap(list, 2);
        tap(list, 0);
        tap(list, 1);
        tap(list, 1);
        selector.findViewById(R.id.tv_preview).performClick();
        Intent preview = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(ShowMediaActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets only the items still chosen, two of them, not all three that were
        // tapped.
        assertEquals(2, ((List<?>) preview.getSerializableExtra(ShowMediaActivity.KEY_MEDIA_LIST)).size());
        selector.findViewById(R.id.tv_done).performClick();

        assertTrue(selector.isFinishing());
        List<MediaItem> chosen = MediaSelector.getMediaListFromIntent(shadowOf(selector).getResultIntent());
        assertEquals(2, chosen.size());
        // The first item returned is the one tapped first, the video, with number 1, even though
        // it is the last row in the list.
        assertEquals("/sdcard/DCIM/c.mp4", chosen.get(0).getPath());
        assertEquals(2, chosen.get(0).getMediaType());
        assertEquals(1, chosen.get(0).getSelectNumber());
        assertEquals("/sdcard/DCIM/a.jpg", chosen.get(1).getPath());
        assertEquals(2, chosen.get(1).getSelectNumber());
    }

    @Test
    public void aSingleImageWithACropRatioGoesToTheCutScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This request lists images only, so the stub's video row is filtered out.
        AppHelper.pickCroppedImage(host, 8);
        PictureSelectorActivity selector = open(host);

        RecyclerView list = selector.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is b.png because the rows keep the stub's order; with a crop ratio, a single pick
        // is sent to the cut screen and the selector stays open.
        tap(list, 1);

        assertFalse(selector.isFinishing());
        Intent cut = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(PictureCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/b.png", MediaSelector.getMediaFromIntent(cut).getPath());
    }
}
