/*
 * Hosts two tabs of labels, friend labels first and group labels second, in a pager linked to a
 * sliding tab strip. The menu's add action opens CreateNewLabelActivity and tells it which tab was
 * showing.
 */
package com.lc.hx.friend.label;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.friend.fragment.FriendLabelFragment;
import com.lc.hx.friend.fragment.GroupLabelFragment;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends BaseActivity {

    @Bind(R.id.tab_title)
    SlidingTabLayout tabTitle;
    @Bind(R.id.vp_content)
    ViewPager vpContent;
    private FragmentTabAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_tab_viewpager);
        ButterKnife.bind(this);
        setToolbarTitle("标签分组");

        // The fragment order sets the tab index: 0 is friend labels, 1 is group labels, and the
        // titles array must list them in that order.
        fragments.add(new FriendLabelFragment());
        fragments.add(new GroupLabelFragment());

        titles = getResources().getStringArray(R.array.label_change);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        vpContent.setAdapter(pagerAdapter);
        // Linking the tab strip to the pager keeps the selected tab and the visible page in step.
        tabTitle.setViewPager(vpContent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_label, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                Bundle bundle = new Bundle();
                // Passes 0 when the friend tab is showing and 1 for any other tab, so the new
                // label screen knows which kind to create.
                if (tabTitle.getCurrentTab() == 0) {
                    bundle.putInt("key_tab", 0);
                } else {
                    bundle.putInt("key_tab", 1);
                }
                IntentUtils.startActivityWithBundle(activity, CreateNewLabelActivity.class, bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
