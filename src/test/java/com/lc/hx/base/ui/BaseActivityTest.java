/*
 * Checks the screens built on the base activity using WebActivity opened on a help page: its
 * toolbar, its content container, its back key and its title. A helper lays the whole window out
 * at the display's size so that real view positions can be compared. This is how the test checks
 * that the title sits centred on the screen and that a view added to the title bar sits centred in
 * the space right of the toolbar's left inset.
 */
package com.lc.hx.base.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.lc.hx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Opens WebActivity on the bundled help page and runs it through create, start and resume.
     */
    private static WebActivity help() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_URL, "file:///android_asset/help.html");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** Lays the screen out on its display and returns the view's left and right edges. */
    private static int[] edges(WebActivity web, View view) {
        // The decor view is measured EXACTLY at the display's width and height, then laid out from
        // the origin. Without this step the views have no size and getLocationInWindow would give
        // nothing useful.
        View root = web.getWindow().getDecorView();
        int width = web.getResources().getDisplayMetrics().widthPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(web.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, root.getMeasuredHeight());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Returns the view's left edge and its left edge plus width, both in window coordinates.
        return new int[]{at[0], at[0] + view.getWidth()};
    }

    @Test
    public void aScreenOnTheBaseOpensWithItsToolbarAndContentAndBackCloses() {
        WebActivity web = help();

        Toolbar toolbar = web.findViewById(R.id.toolbar);
        assertSame(toolbar, web.toolbar);
        WebView page = web.findViewById(R.id.webview);
        assertSame(web.findViewById(R.id.flay_container), ((View) page.getParent()).getParent());
        assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());

        web.setTitle("帮助");
        assertEquals("帮助", toolbar.getTitle().toString());

        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    /** The title shows centred on the screen; a view put centred into the title bar stands centred in the room after the back button. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTitleShowsCentredAndAViewPutInTheTitleBarKeepsItsPlace() {
        WebActivity web = help();
        web.setTitle("帮助");
        Toolbar toolbar = web.findViewById(R.id.toolbar);
        View title = null;
        // The toolbar builds its title view lazily, so it is found by scanning the children for a
        // TextView after setTitle; the last TextView found is taken.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                title = toolbar.getChildAt(i);
            }
        }
        int[] shown = edges(web, title);
        int screen = web.getResources().getDisplayMetrics().widthPixels;
        assertTrue(shown[1] - shown[0] > 0);
        // The title's midpoint must lie within 1 pixel of half the screen width.
        assertEquals(screen / 2f, (shown[0] + shown[1]) / 2f, 1f);

        TextView header = new TextView(web);
        header.setText("header");
        RelativeLayout.LayoutParams centred = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the header in the title bar's own area, not on the whole
        // screen.
        centred.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        web.addTitleBarView(header, centred);
        int[] placed = edges(web, header);
        // The expected midpoint lies halfway between the toolbar's left content inset and the
        // screen's right edge. For example, an inset of 100 on a 480-pixel screen gives 290.
        assertEquals((toolbar.getCurrentContentInsetLeft() + screen) / 2f, (placed[0] + placed[1]) / 2f, 1f);
    }
}
