/*
 * Shows a friend's profile in a ViewPager that holds one FriendDetailFragment under a fixed
 * toolbar title. initSegmentView builds a segmented tab bar from the frd_segment titles, moves the
 * pager to a selected position and attaches the bar to the title bar. A null check on segmentView
 * makes it build and attach the bar only once.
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
import com.flyco.tablayout.a.b_2;
import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.friend.fragment.FriendDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailActivity extends BaseActivity {
    /**
     * Page order for the pager, so tab position i shows fragments.get(i). onCreate adds a single
     * fragment before the adapter is created.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private View segmentView;
    private SegmentTabLayout segmentTabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_viewpager);
        fragments.add(new FriendDetailFragment());
        setToolbarTitle("个人资料");
        viewPager = (ViewPager) findViewById(R.id.vpContent);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, null));
    }

    private void initSegmentView() {
        // This null check makes repeated calls add nothing after the first one has built and
        // attached the bar.
        if (segmentView == null) {
            String[] tabTitles = getResources().getStringArray(R.array.frd_segment);
            segmentView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_segment, null);
            segmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            segmentTabLayout = (SegmentTabLayout) segmentView.findViewById(R.id.stl_title);

            // The tab count follows the frd_segment array, while the pager has one page per
            // fragment in fragments.
            segmentTabLayout.setTabData(tabTitles);
            segmentTabLayout.setOnTabSelectListener(new b_2() {
                // a moves the pager straight to the given position without smooth scrolling; b is
                // left empty.
                @Override
                public void a(int position) {
                    viewPager.setCurrentItem(position, false);

                }

                @Override
                public void b(int position) {

                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centres the segment in the title bar.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // The bar is attached with wrap-content size and centred by the rule above.
            addTitleBarView(segmentView, params);
        }
    }
}
