/*
 * Robolectric tests that drive the home screen after a login. Each test builds HomeActivity from
 * the intent returned by logIn(), so the screen starts in a logged-in state. Tab clicks switch
 * which fragment is hidden. Drawer items start activities, whose intents are read back from the
 * shadow activity. A network-state callback toggles the offline bar, and a session broadcast opens
 * a dialog whose confirm button leads back to login. Started activities are never launched by
 * themselves: where a flow continues, the test builds the next activity by hand from the captured
 * intent.
 */
package com.lc.hx.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.common.manager.NetworkManager;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.enterprise.EnterpriseShowActivity;
import com.lc.hx.enterprise.NotifyListActivity;
import com.lc.hx.friend.LocalPhoneActivity;
import com.lc.hx.friend.fragment.GroupNoticeFragment;
import com.lc.hx.friend.label.LabelActivity;
import com.lc.hx.transfer.entity.HxOrg;

import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.login.LoginTwoActiviy;
import com.lc.hx.setting.SettingActivity;
import com.lc.hx.setting.view.PassWordView;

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

    /**
     * Returns the first fragment held by the support fragment manager that is an instance of type,
     * or null when none matches. Callers dereference the result directly, so a missing fragment
     * ends the test with a NullPointerException rather than an assertion message.
     */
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
        // The home screen is built from the exact intent the login flow started.
        Intent next = logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Right after setup the call tab is the visible one.
        assertFalse(shown(home, CallFragment.class).isHidden());

        // Switching tabs hides the old fragment instead of removing it, so both fragments stay in
        // the manager and each can be checked with isHidden.
        home.findViewById(R.id.tv_tab_cloud).performClick();
        assertFalse(shown(home, CloudFragment.class).isHidden());
        assertTrue(shown(home, CallFragment.class).isHidden());
        assertTrue(home.findViewById(R.id.tv_tab_cloud).isSelected());

        ListView drawer = home.findViewById(R.id.lv_drawer);
        // The last drawer entry is reached through getCount() - 1, passed as both position and id,
        // so entries added above it do not move the target.
        drawer.performItemClick(null, drawer.getCount() - 1, drawer.getCount() - 1);
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the network bar shows while there is no connection
        home.onNetworkChanged(NetworkManager.NetworkState.UNCONNECT);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llay_net_state).getVisibility());
        home.onNetworkChanged(NetworkManager.NetworkState.WIFI);
        assertEquals(View.GONE, home.findViewById(R.id.llay_net_state).getVisibility());

        // Idling the main looper runs the broadcast delivery before the latest dialog is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lc.hx.ACTION_SESSION"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog kick = ShadowDialog.getLatestDialog();
        assertTrue(kick.isShowing());
        // Confirming the kick dialog starts the login screen, and its intent is kept to build that
        // screen next.
        kick.findViewById(R.id.tv_positive).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginTwoActiviy.class.getName(), login.getComponent().getClassName());

        // the login after a kick shows the form with the last number filled in
        final LoginTwoActiviy again = Robolectric.buildActivity(LoginTwoActiviy.class, login).setup().get();
        assertEquals(TestBackend.PHONE, ((EditText) again.findViewById(R.id.edt_account)).getText().toString());
        ((PassWordView) again.findViewById(R.id.llay_password)).getEdtPw().setText(TestBackend.PASSWORD);
        // Login completes asynchronously, so the test waits until the login activity is finishing
        // before it reads the intent that activity started for home.
        again.findViewById(R.id.btn_login).performClick();
        await(() -> again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the drawer's item at position and returns the intent it starts. */
    private static Intent fromDrawer(HomeActivity home, int position) {
        ((ListView) home.findViewById(R.id.lv_drawer)).performItemClick(null, position, position);
        // getNextStartedActivity removes the intent it returns, so consecutive fromDrawer calls
        // each see only the activity started by their own click.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerOpensPhoneContactsLabelsNoticesAndEnterprises() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn()).setup().get();
        // Positions 9 to 12 are fixed indexes into the drawer list, so adding or reordering
        // entries above them makes these assertions open other screens.
        assertEquals(LocalPhoneActivity.class.getName(), fromDrawer(home, 9).getComponent().getClassName());
        assertEquals(LabelActivity.class.getName(), fromDrawer(home, 10).getComponent().getClassName());

        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, fromDrawer(home, 11)).setup().get();
        ViewPager pages = notices.findViewById(R.id.vp_content);
        assertEquals("新的朋友", pages.getAdapter().getPageTitle(0));
        // getItem is called on the FragmentTabAdapter directly, so the check does not depend on
        // the pager having created page 1.
        assertTrue(((FragmentTabAdapter) pages.getAdapter()).getItem(1) instanceof GroupNoticeFragment);

        // The org is created before the list screen is built, so it is expected as the first row
        // of the list.
        HxOrg created = createOrg("抽屉企业");
        OrgListActivity orgs = Robolectric.buildActivity(OrgListActivity.class, fromDrawer(home, 12)).setup().get();
        final RecyclerView list = orgs.findViewById(R.id.recyclerView);
        // A view holder exists only for a row that has been laid out after the data arrives, so
        // the check is retried through await, with layOut applied to the list on each try.
        await(() -> layOut(list).findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("抽屉企业", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.performClick();
        Intent show = shadowOf(orgs).getNextStartedActivity();
        assertEquals(EnterpriseShowActivity.class.getName(), show.getComponent().getClassName());
        // The shown page receives the row's HxOrg as a serializable extra, and matching on the id
        // keeps the check independent of object identity.
        assertEquals(created.getId(), ((HxOrg) show.getSerializableExtra(EnterpriseShowActivity.EXTRA_ORGS_CUR)).getId());
        // The notify icon inside the row has its own click handler and starts NotifyListActivity
        // rather than the enterprise page.
        row.findViewById(R.id.img_notify).performClick();
        assertEquals(NotifyListActivity.class.getName(), shadowOf(orgs).getNextStartedActivity().getComponent().getClassName());
    }
}
