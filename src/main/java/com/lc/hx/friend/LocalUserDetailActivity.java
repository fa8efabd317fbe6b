/*
 * Shows a profile screen for a phone contact as a ViewPager holding one LocalPhoneDetailFragment
 * under a toolbar title. initSegmentView builds a segment tab bar once and places it centred in
 * the title bar; selecting a tab switches the pager page without animation, so viewPager must
 * already be set by onCreate.
 */
package com.lc.hx.friend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.friend.fragment.LocalPhoneDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class LocalUserDetailActivity extends BaseActivity {

    private SegmentTabLayout segmentTabLayout;
    private View segmentView;
    private ViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_viewpager);
        setToolbarTitle("个人资料");

        // The list is filled before the adapter is built, so the pager starts with its single
        // page.
        fragments.add(new LocalPhoneDetailFragment());

        viewPager = (ViewPager) findViewById(R.id.vpContent);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(),
                fragments,
                null));
    }

    private void initSegmentView() {
        // The null check makes repeated calls inflate and attach the bar only once.
        if (segmentView == null) {
            segmentView = LayoutInflater.from(activity)
                    .inflate(R.layout.cm_layout_segment, null);
            segmentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            segmentTabLayout = (SegmentTabLayout) segmentView.findViewById(R.id.stl_title);
            segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Passing false jumps straight to the page with no scroll animation.
                    viewPager.setCurrentItem(position, false);
                }

                @Override
                public void onTabReselect(int position) {

                }
            });

            // The bar keeps its own size and is centred in the title bar.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Turns the centre rule on.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addTitleBarView(segmentView, layoutParams);
        }
    }
}
