package com.lc.hx.meeting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.meeting.fragment.HostFileFragment;
import com.lc.hx.meeting.fragment.JoinFileFragment;

import java.util.ArrayList;

/**
 * 会议文件: the folders of the meetings the user joined (tab 0) and hosted (tab 1); each tab's
 * title carries the count its fragment loaded.
 */
public class MeetingFileClassifyActivity extends BaseActivity {

    private static final String[] TITLES = {"我参加的", "我主持的"};

    private SlidingTabLayout tabTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_tab_viewpager);
        setToolbarTitle("会议文件");
        tabTitle = (SlidingTabLayout) findViewById(R.id.tab_title);
        ViewPager vpContent = (ViewPager) findViewById(R.id.vp_content);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new JoinFileFragment());
        fragments.add(new HostFileFragment());
        vpContent.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, TITLES.clone()));
        tabTitle.setViewPager(vpContent);
    }

    /** Shows count in the title of tab index, e.g. 我主持的(3). */
    public void setTabCount(int index, int count) {
        tabTitle.a(index).setText(TITLES[index] + "(" + count + ")");
    }
}
