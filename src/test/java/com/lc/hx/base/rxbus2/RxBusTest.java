/*
 * Checks that RxBus hands a posted event only to the @Subscribe methods whose parameter type
 * matches it. Delivery waits for the main looper, and an unregistered object gets nothing.
 */
package com.lc.hx.base.rxbus2;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    public static class Screen {
        final List<String> texts = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onText(String text) {
            texts.add(text);
        }

        public void notSubscribed(String text) {
            texts.add("not subscribed: " + text);
        }
    }

    @Test
    public void eventsReachTheMethodsOfTheirTypeOnTheMainThreadUntilUnregistered() {
        Screen screen = new Screen();
        RxBus.getDefault().register(screen);
        RxBus.getDefault().post("one");
        // An Integer matches no subscribed method and is dropped.
        RxBus.getDefault().post(42);
        // With ThreadMode.MAIN, delivery is queued on the main looper, so nothing has arrived
        // before it idles.
        assertTrue(screen.texts.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("one"), screen.texts);

        RxBus.getDefault().unregister(screen);
        // Posted after unregister, so draining the looper must leave the list unchanged.
        RxBus.getDefault().post("two");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("one"), screen.texts);
    }
}
