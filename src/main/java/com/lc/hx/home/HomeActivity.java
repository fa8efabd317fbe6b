/*
 * The home screen swaps four tab fragments in one container and runs a side drawer of shortcuts.
 * selectTab keeps exactly one fragment shown, and tabViews, fragments and tabTitles must stay
 * index-aligned. The drawer is built from two parallel lists, drawerItems for display and
 * drawerTargets for the activity each row opens, with separator rows holding a null target. The
 * name and avatar in the drawer header are reloaded from HxPreferences on every resume.
 */
package com.lc.hx.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.call.fragment.SmsFragment;
import com.lc.hx.clouddisk.OfflineActivity;
import com.lc.hx.clouddisk.RecentFileActivity;
import com.lc.hx.clouddisk.StarActivity;
import com.lc.hx.clouddisk.TrashActivity;
import com.lc.hx.friend.LocalPhoneActivity;
import com.lc.hx.friend.label.LabelActivity;
import com.lc.hx.home.adapter.DrawerAdapter;
import com.lc.hx.home.entity.DrawerItem;
import com.lc.hx.qrcode.IndexQrcodeActivity;
import com.lc.hx.setting.SettingActivity;
import com.lc.hx.team.collect.MyCollectActivity;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部标签切换通话、短信、会议、云盘；侧边栏是二维码、收藏、云盘文件、联系人、标签、通知、企业和设置的入口
 */
public class HomeActivity extends HomeParentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private DrawerLayout drawerLayout;
    private View llayTab;
    private TextView[] tabViews;
    private Fragment[] fragments;
    private String[] tabTitles;
    /**
     * It starts at -1 so the first selectTab(0) is not skipped as a repeat.
     */
    private int currentTab = -1;
    private CircleImageView imgAvatar;
    private TextView tvUsername;
    /** 侧边栏各行打开的页面，分隔行为 null */
    private final List<Class<?>> drawerTargets = new ArrayList<>();
    /**
     * It is kept in step with drawerTargets, so a list position indexes both lists.
     */
    private final List<DrawerItem> drawerItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hm_acti_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        llayTab = findViewById(R.id.llay_tab);
        imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        // The toolbar may be absent, in which case no menu icon is set.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.hm_ic_menu);
        }
        tabTitles = getResources().getStringArray(R.array.hm_tabs);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tv_tab_call), (TextView) findViewById(R.id.tv_tab_sms),
                (TextView) findViewById(R.id.tv_tab_meeting), (TextView) findViewById(R.id.tv_tab_cloud)};
        // Index i here must match tabViews[i] and tabTitles[i]; hm_tabs needs at least four
        // entries.
        fragments = new Fragment[]{new CallFragment(), new SmsFragment(), new MeetingFragment(), new CloudFragment()};
        IntentUtils.setClickListeners(this, tabViews);
        initDrawer();
        // Runs after initDrawer, so the first tab is shown with the drawer already wired.
        selectTab(0);
    }

    private void initDrawer() {
        addDrawerItem(R.drawable.hm_ic_nav_qrcode, R.string.hm_nav_qrcode, IndexQrcodeActivity.class);
        // The scan row opens the same activity as the QR code row but without the KEY_FACE extra;
        // see onItemClick.
        addDrawerItem(R.drawable.hm_ic_nav_scan, R.string.hm_nav_scan, IndexQrcodeActivity.class);
        // A separator row is an empty DrawerItem paired with a null target, which keeps the two
        // lists aligned and makes the row ignore taps.
        drawerItems.add(new DrawerItem());
        drawerTargets.add(null);
        addDrawerItem(R.drawable.hm_ic_nav_collect, R.string.hm_nav_collect, MyCollectActivity.class);
        addDrawerItem(R.drawable.hm_ic_nav_recent, R.string.hm_nav_recent, RecentFileActivity.class);
        addDrawerItem(R.drawable.hm_ic_nav_star, R.string.hm_nav_star, StarActivity.class);
        addDrawerItem(R.drawable.hm_ic_nav_offline, R.string.hm_nav_offline, OfflineActivity.class);
        addDrawerItem(R.drawable.hm_ic_nav_trash, R.string.hm_nav_trash, TrashActivity.class);
        drawerItems.add(new DrawerItem());
        drawerTargets.add(null);
        addDrawerItem(R.drawable.hm_ic_nav_phone, R.string.hm_nav_phone, LocalPhoneActivity.class);
        addDrawerItem(R.drawable.hm_ic_nav_label, R.string.hm_nav_label, LabelActivity.class);
        addDrawerItem(R.drawable.hm_ic_nav_notice, R.string.hm_nav_notice, NoticeActivity.class);
        addDrawerItem(R.drawable.hm_ic_nav_org, R.string.hm_nav_org, OrgListActivity.class);
        drawerItems.add(new DrawerItem());
        drawerTargets.add(null);
        addDrawerItem(R.drawable.hm_ic_nav_setting, R.string.hm_nav_setting, SettingActivity.class);
        DrawerAdapter adapter = new DrawerAdapter(activity);
        adapter.setItems(drawerItems);
        ListView lvDrawer = (ListView) findViewById(R.id.lv_drawer);
        lvDrawer.setAdapter(adapter);
        lvDrawer.setOnItemClickListener(this);
    }

    /**
     * This is the only place a real row is added, and it appends to both lists together so that
     * their indexes never drift apart.
     */
    private void addDrawerItem(int iconRes, int textRes, Class<?> target) {
        drawerItems.add(new DrawerItem(iconRes, getString(textRes)));
        drawerTargets.add(target);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name and avatar are read again on each resume rather than once, so a profile change
        // made on another screen appears on return.
        HxUser me = HxPreferences.getInstance(context).getUser();
        tvUsername.setText(me.getUsername());
        AppHelper.loadCircleAvatar(activity, imgAvatar, me.getAvatar(), AppHelper.passThrough(me.getUsername()));
    }

    /**
     * 显示第 index 个标签的页面，其他页面隐藏（隐藏的页面不显示菜单）
     */
    public void selectTab(int index) {
        // Tapping the tab that is already shown does nothing, so it does not commit or redraw the
        // menu.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                // A fragment is added the first time its tab is chosen and is only shown or hidden
                // after that, so its state survives tab switches.
                if (fragments[i].isAdded()) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.add(R.id.flay_content, fragments[i]);
                }
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
            tabViews[i].setSelected(i == index);
        }
        // Committing now attaches the fragments before the menu is rebuilt. Allowing state loss
        // avoids an exception if this runs after the state has been saved.
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
        setToolbarTitle(tabTitles[index]);
        // The menu is rebuilt so it matches the newly shown tab, since hidden fragments contribute
        // no menu.
        invalidateOptionsMenu();
    }

    /** 云盘编辑模式时隐藏底部标签栏 */
    public void setTabBarVisible(boolean visible) {
        llayTab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                selectTab(i);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes drawerTargets. A separator returns here before the drawer is
        // closed, so the drawer stays open.
        Class<?> target = drawerTargets.get(position);
        if (target == null) {
            return;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        // The QR code row is told apart from the scan row, which shares its target, by its icon;
        // only it passes KEY_FACE "otherSide".
        if (drawerItems.get(position).iconRes == R.drawable.hm_ic_nav_qrcode) {
            Bundle bundle = new Bundle();
            bundle.putString(IndexQrcodeActivity.KEY_FACE, "otherSide");
            IntentUtils.startActivityWithBundle(activity, target, bundle);
        } else {
            IntentUtils.startActivity(activity, target);
        }
    }

    /** 标题栏左侧按钮打开侧边栏 */
    @Override
    public void onNaviBack(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /** 返回键：先关侧边栏，否则退到后台（不结束首页） */
    @Override
    public void onKeyBack(View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Passing true moves the task back even when this activity is not the task root.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the tab click listeners so the views stop referring to this activity once it is
        // destroyed.
        IntentUtils.setClickListeners(null, tabViews);
    }
}
