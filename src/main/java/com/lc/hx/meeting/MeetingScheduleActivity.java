/*
 * Shows the signed-in user's meetings in two tabs: meetings they joined and meetings they host.
 * initViewPager creates the two fragments, each with an empty argument bundle, and links the pager
 * to the tab strip. loadMeetings fetches the list and sorts each meeting into one of two shared
 * lists, by whether its userid equals the current user's id. It then writes those lists into the
 * fragments' arguments and asks each fragment to refresh. A screen launched from here that returns
 * RESULT_OK triggers a full reload.
 */
package com.lc.hx.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.meeting.fragment.HostFragment;
import com.lc.hx.meeting.fragment.JoinFragment;
import com.lc.hx.meeting.fragment.Refreshable;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议日程
 */
public class MeetingScheduleActivity extends BaseActivity {

    @Bind(R.id.tab_title)
    SlidingTabLayout tabTitle;
    @Bind(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Order is fixed: index 0 holds the join fragment and index 1 the host fragment. loadMeetings
     * depends on that order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentTabAdapter pagerAdapter;
    private String[] tabTitles = null;
    /**
     * These same list objects are reused on every reload and handed to the fragments again.
     */
    private  ArrayList<HxMeeting> hostMeetings = new ArrayList<>();
    private ArrayList<HxMeeting> joinMeetings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_tab_viewpager);
        ButterKnife.bind(this);
        setToolbarTitle("会议日程");
        initViewPager();
        loadMeetings();
    }

    private void initViewPager() {
        tabTitles = getResources().getStringArray(R.array.mt_calendar_tab_txt);
        JoinFragment joinFragment = new JoinFragment();
        // An empty bundle is set so that loadMeetings can write into getArguments() without a null
        // check.
        joinFragment.setArguments(new Bundle());
        fragments.add(joinFragment);
        HostFragment hostFragment = new HostFragment();
        hostFragment.setArguments(new Bundle());
        fragments.add(hostFragment);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        vpContent.setAdapter(pagerAdapter);
        tabTitle.setViewPager(vpContent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadMeetings();
        }
    }

    public void loadMeetings() {
        TransferClient.getInstance().getCallManager().getMeetingList(user.getId() + "", new HttpCallback<List<HxMeeting>>(activity) {
            @Override
            public void onSuccess(List<HxMeeting> meetings) {
                // Clearing first keeps a reload from adding the same meetings twice.
                hostMeetings.clear();
                joinMeetings.clear();
                if (meetings != null) {
                    for (HxMeeting meeting : meetings) {
                        // Compares the id as text. With a user id of 42, a meeting whose userid is
                        // "42" is a hosted meeting, while "7" or null puts it under joined.
                        if (String.valueOf(user.getId()).equals(meeting.getUserid())) {
                            hostMeetings.add(meeting);
                        } else {
                            joinMeetings.add(meeting);
                        }
                    }
                }
                Fragment joinFragment = fragments.get(0);
                joinFragment.getArguments().putSerializable("key_meeting_list", joinMeetings);
                // A fragment that does not implement Refreshable only gets its arguments replaced
                // and is not told to redraw.
                if (joinFragment instanceof Refreshable) {
                    ((Refreshable) joinFragment).refresh();
                }
                Fragment hostFragment = fragments.get(1);
                hostFragment.getArguments().putSerializable("key_meeting_list", hostMeetings);
                if (hostFragment instanceof Refreshable) {
                    ((Refreshable) hostFragment).refresh();
                }
                // Replaces the titles from mt_calendar_tab_txt with live counts. For example,
                // three joined meetings and one hosted meeting give 我参加的(3) and 我主持的(1).
                tabTitle.a(0).setText("我参加的(" + joinMeetings.size() + ")");
                tabTitle.a(1).setText("我主持的(" + hostMeetings.size() + ")");
            }
        });

    }
}
