package com.lc.hx.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.lc.hx.R;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.login.LoginTwoActiviy;
import com.lc.hx.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends LoginSupport {

    private static Fragment shown(HomeActivity home, Class<?> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsAndDrawerOpenTheirPagesAndASessionKickLeadsBackToLogin() throws Exception {
        Intent next = logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertFalse(shown(home, CallFragment.class).isHidden());

        home.findViewById(R.id.tv_tab_cloud).performClick();
        assertFalse(shown(home, CloudFragment.class).isHidden());
        assertTrue(shown(home, CallFragment.class).isHidden());
        assertTrue(home.findViewById(R.id.tv_tab_cloud).isSelected());

        ListView drawer = home.findViewById(R.id.lv_drawer);
        drawer.performItemClick(null, drawer.getCount() - 1, drawer.getCount() - 1);
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lc.hx.ACTION_SESSION"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog kick = ShadowDialog.getLatestDialog();
        assertTrue(kick.isShowing());
        kick.findViewById(R.id.tv_positive).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginTwoActiviy.class.getName(), login.getComponent().getClassName());
    }
}
