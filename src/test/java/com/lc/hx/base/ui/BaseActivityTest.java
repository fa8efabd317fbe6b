package com.lc.hx.base.ui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lc.hx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aScreenOnTheBaseOpensWithItsToolbarAndContentAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_URL, "file:///android_asset/help.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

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
}
