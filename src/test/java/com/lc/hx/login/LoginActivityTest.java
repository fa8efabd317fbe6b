/*
 * Robolectric tests of the login screen. A successful login opens home and stores the user in
 * HxPreferences. Empty fields and a wrong password are refused with toasts. The area code is
 * filled in from CityActivity, either by tapping a row or through CitySearchActivity. Each picker
 * is started for a result, built by hand from its request intent, and its result intent is passed
 * back to the screen that started it with receiveResult, so a search result travels from search to
 * city and then from city to login.
 */
package com.lc.hx.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LoginSupport {
    @Test
    public void phoneAndPasswordLogInAndOpenHome() throws Exception {
        // logIn returns the intent the login screen started after a successful login.
        Intent next = logIn();

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // After the login, HxPreferences holds the user with the phone number used and reports
        // that this is no longer the first login.
        HxPreferences preferences = HxPreferences.getInstance(RuntimeEnvironment.getApplication());
        HxUser user = preferences.getUser();
        assertEquals(TestBackend.PHONE, user.getUtel());
        assertFalse(preferences.isLoginFirst());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        // Each empty field has its own message, and these toasts are asserted straight after the
        // click with no wait.
        submitLogin("", "x");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submitLogin(TestBackend.PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        final LoginActivity wrong = submitLogin(TestBackend.PHONE, "wrong-password");
        // The enabled state of the login button marks the end of the failed request; the toast and
        // the lack of a started activity are checked only after that point.
        await(() -> wrong.findViewById(R.id.btn_login).isEnabled());
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void areaCodeIsPickedFromTheCityList() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_area_code).performClick();
        // The request intent is kept so that receiveResult can later pair the city result with the
        // request that asked for it.
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        final CityActivity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        final RecyclerView list = city.findViewById(R.id.recyclerView);
        // the common regions come first: China, then Hong Kong
        await(() -> list.getAdapter().getItemCount() > 1 && layOut(list).findViewHolderForAdapterPosition(1) != null);
        // Position 1 is Hong Kong; tapping it sets the result and finishes the city list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(city.isFinishing());
        // The city screen's result intent is handed back to login, whose label then shows the
        // region name followed by its dialing code in brackets.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertEquals("中国香港 (+852)", ((TextView) login.findViewById(R.id.tv_area_code)).getText().toString());
    }

    @Test
    public void areaCodeIsFoundBySearch() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_area_code).performClick();
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        final CityActivity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        // The search is started only after the city list has loaded its rows.
        await(() -> ((RecyclerView) city.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);
        city.findViewById(R.id.search).performClick();
        // Search is a second result-returning step, so a pick made there passes through the city
        // screen before it reaches login.
        Intent find = shadowOf(city).getNextStartedActivityForResult().intent;
        final CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class, find).setup().get();
        EditText keyword = search.findViewById(R.id.cet_search);
        final RecyclerView found = search.findViewById(R.id.recyclerView);
        // a search that finds nothing leaves no row of the one before to tap
        keyword.setText("德国");
        // An Enter key press in the keyword field submits the search.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> layOut(found).findViewHolderForAdapterPosition(0) != null);
        // Idling the main looper for a second lets timed work from the previous search finish
        // before the next keyword is entered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        keyword.setText("火星");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> "没有找到相关结果".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A search with no match leaves the list empty, so no row from the earlier Germany search
        // remains to be tapped.
        assertEquals(0, found.getChildCount());
        keyword.setText("德国");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Searching Germany again must give exactly one row, and that row is the one tapped.
        await(() -> found.getAdapter().getItemCount() == 1 && layOut(found).findViewHolderForAdapterPosition(0) != null);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(search.isFinishing());
        // The search result reaches the city screen, which finishes at once and passes the pick on
        // to login.
        shadowOf(city).receiveResult(find, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(city.isFinishing());
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertEquals("德国 (+49)", ((TextView) login.findViewById(R.id.tv_area_code)).getText().toString());
    }
}
