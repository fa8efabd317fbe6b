package com.lc.hx.choice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.flyco.tablayout.SlidingTabLayout;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.choice.callback.FriendFilter;
import com.lc.hx.choice.callback.GroupFilter;
import com.lc.hx.choice.callback.OrgFilter;
import com.lc.hx.choice.callback.PhoneBookFilter;
import com.lc.hx.choice.callback.UserSelectionSource;
import com.lc.hx.choice.fragment.TabMultiEnterpriseFragment;
import com.lc.hx.choice.fragment.TabMultiFriendFragment;
import com.lc.hx.choice.fragment.TabMultiGroupFragment;
import com.lc.hx.choice.fragment.TabMultiPhoneFragment;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the people of a call from friends, groups, enterprises and the phone book, at most
 * "key_select_count" of them, and hands them back as "key_select_attendee" (HxUser list).
 */
public class CallMemberSelectActivity extends BaseActivity implements FriendFilter, GroupFilter, OrgFilter, PhoneBookFilter {

    private static final int MAX_MEMBERS = 15;

    private List<Fragment> fragments = new ArrayList<>();
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_tab_viewpager);
        maxCount = getIntent().getIntExtra("key_select_count", MAX_MEMBERS);
        refresh();

        fragments.add(new TabMultiFriendFragment());
        fragments.add(new TabMultiGroupFragment());
        fragments.add(new TabMultiEnterpriseFragment());
        fragments.add(new TabMultiPhoneFragment());
        ViewPager pager = (ViewPager) findViewById(R.id.vp_content);
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments,
                getResources().getStringArray(R.array.cho_call_tabs)));
        ((SlidingTabLayout) findViewById(R.id.tab_title)).setViewPager(pager);
    }

    /** The chosen people of all tabs, each phone number once. */
    private ArrayList<HxUser> getSelectedUsers() {
        Map<String, HxUser> users = new LinkedHashMap<>();
        for (Fragment fragment : fragments) {
            List<HxUser> chosen = ((UserSelectionSource) fragment).getUsers();
            if (chosen != null) {
                for (HxUser chosenUser : chosen) {
                    String key = TextUtils.isEmpty(chosenUser.getUtel()) ? "id" + chosenUser.getId() : chosenUser.getUtel();
                    users.put(key, chosenUser);
                }
            }
        }
        return new ArrayList<>(users.values());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            ArrayList<HxUser> users = getSelectedUsers();
            if (users.isEmpty()) {
                IntentUtils.showToast(activity, getString(R.string.cho_select_empty));
            } else if (users.size() > maxCount) {
                IntentUtils.showToast(activity, getString(R.string.cho_select_max, maxCount));
            } else {
                Intent data = new Intent();
                data.putExtra("key_select_attendee", users);
                setResult(RESULT_OK, data);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Each pick shows the count chosen so far against the limit. */
    @Override
    public void refresh() {
        setToolbarTitle(getString(R.string.cho_call_title, fragments.isEmpty() ? 0 : getSelectedUsers().size(), maxCount));
    }

    @Override
    public List<HxFriend> filterFriends(List<HxFriend> friends) {
        return friends;
    }

    @Override
    public List<HxGroup> filterGroups(List<HxGroup> groups) {
        return groups;
    }

    @Override
    public List<HxOrg> filterOrgs(List<HxOrg> orgs) {
        return orgs;
    }

    @Override
    public List<HxPhoneBook> filterPhoneBooks(List<HxPhoneBook> phoneBooks) {
        return phoneBooks;
    }
}
