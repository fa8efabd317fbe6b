package com.lc.hx.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.friend.fragment.FriendNoticeFragment;
import com.lc.hx.friend.fragment.GroupNoticeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知：好友通知和群通知两个标签页（侧边栏进入）
 */
public class NoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_tab_viewpager);
        setToolbarTitle(getString(R.string.hm_nav_notice));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FriendNoticeFragment());
        fragments.add(new GroupNoticeFragment());
        ViewPager vpContent = (ViewPager) findViewById(R.id.vp_content);
        vpContent.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments,
                getResources().getStringArray(R.array.hm_notice_tabs)));
        ((SlidingTabLayout) findViewById(R.id.tab_title)).setViewPager(vpContent);
    }
}
