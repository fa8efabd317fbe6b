/*
 * Puts a single RegisterDetailFragment into the shared view pager layout, so the profile appears
 * as the pager's only page under the detail title.
 */
package com.lc.hx.friend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.friend.fragment.RegisterDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile of a registered user who is not a friend ("key_user", "key_come"), shown by a single
 * RegisterDetailFragment page.
 */
public class RegisterDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_viewpager);
        setToolbarTitle(getString(R.string.frd_detail_title));
        // The list holds exactly one page, and no titles are passed to the adapter (null) because
        // there is no tab strip to switch between pages.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RegisterDetailFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.vpContent);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, null));
    }
}
