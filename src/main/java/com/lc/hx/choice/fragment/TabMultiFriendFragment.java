/*
 * Lets the user tick friends from a letter-indexed list and reports the ticks to the host activity
 * through UserSelectionSource. onCreate takes the host as a FriendFilter. The view setup binds the
 * views, builds the list and wires the sidebar, then loads friends in an AsyncTask. The task reads
 * starred friends and then all friends, passes them through the host's filterFriends, and shows
 * the result. The sidebar is hidden when nothing remains. Each tick calls the host's refresh, and
 * getCount and getUsers read the adapter's selection.
 */
package com.lc.hx.choice.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.base.view.sort.PinyinHelper;
import com.lc.hx.base.view.sort.Sidebar;
import com.lc.hx.choice.callback.FriendFilter;
import com.lc.hx.choice.callback.UserSelectionSource;
import com.lc.hx.friend.adapter.FriendMultiSelectAdapter;
import com.lc.hx.friend.util.FriendLetterUtil;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.sync.FriendService;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选联系人选择页
 */
public class TabMultiFriendFragment extends BaseFragment implements UserSelectionSource {

    private FriendMultiSelectAdapter friendAdapter;
    private FriendFilter friendHost;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.sdrFilter)
    Sidebar sdrFilter;
    @Bind(R.id.dialog)
    TextView dialog;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host does not implement FriendFilter. The field must be
        // set before loadFriends runs, since the background step calls it.
        friendHost = (FriendFilter) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout includes the sidebar and the popup text view that the enterprise and group
        // pages do not use.
        View view = inflater.inflate(R.layout.cm_acti_recycler_slider, null);
        ButterKnife.bind(this, view);
        initViews(view);
        // Loading starts after initViews because onPostExecute uses sdrFilter and friendAdapter.
        loadFriends();

        return view;
    }

    private void initViews(View view) {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(new IndexHeaderDecoration(context, 94));

        friendAdapter = new FriendMultiSelectAdapter(context);
        recyclerView.setAdapter(friendAdapter);

        recyclerLayout.setEmptyImage(R.drawable.cm_ic_empty_friend);
        recyclerLayout.setEmptyText(getString(R.string.hm_empty_friend));

        dialog = (TextView) view.findViewById(R.id.dialog);
        sdrFilter = (Sidebar) view.findViewById(R.id.sdrFilter);
        // The sidebar writes the letter being touched into this text view.
        sdrFilter.setTextView(dialog);
        sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override public void onTouchingLetterChanged(String s) {
                // A negative index means no friend sits under that letter, and then the list does
                // not scroll.
                int position = friendAdapter.indexOfLetter(s);
                if (position >= 0) {
                    AppHelper.scrollToPositionTop(position, recyclerView);
                }
            }
        });

        friendAdapter.setCheckListener(new FriendMultiSelectAdapter.MultiSelectListener() {
            @Override
            public void onChecked(View v, HxFriend friend, int position, boolean checked) {
                friendHost.refresh();
            }
        });
    }

    /**
     * 加载好友列表
     */
    private void loadFriends() {
        new AsyncTask<Void, Void, List<HxFriend>>() {

            @Override
            protected List<HxFriend> doInBackground(Void... params) {
                FriendService friendManager = TransferClient.getInstance().getFriendService();
                List<HxFriend> friends = new ArrayList<>();
                // Starred friends are added before the full list. Null results from either call
                // are skipped rather than failing the load.
                List<HxFriend> starredFriends = friendManager.getStarredFriends();
                if(starredFriends != null) {
                    friends.addAll(starredFriends);
                }
                List<HxFriend> friendList = friendManager.getAllFriends();
                if(friendList != null) {
                    friends.addAll(friendList);
                }
                // The host filter runs on the background thread, and its result may be null, which
                // onPostExecute handles.
                return friendHost.filterFriends(friends);
            }

            @Override
            protected void onPostExecute(List<HxFriend> friends) {
                // The sidebar is shown only when at least one friend remains, with letters taken
                // from that list.
                if(friends != null && friends.size() > 0) {
                    sdrFilter.setVisibility(View.VISIBLE);
                    String[] letters = FriendLetterUtil.getLetters(friends);
                    sdrFilter.setLetter(letters);
                } else {
                    sdrFilter.setVisibility(View.GONE);
                }
                // Called for null or empty results too, so an earlier list is replaced.
                friendAdapter.setFriends(friends);
                friendAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public int getCount() {
        // Returns 0 before the adapter exists; otherwise it is the adapter's count of ticked
        // friends.
        return friendAdapter == null ? 0 : friendAdapter.getSelectedCount();
    }

    @Override
    public List<HxUser> getUsers() {
        if(friendAdapter == null) {
            return null;
        }

        // Before the view exists the method returns null, and it also returns null when the
        // adapter gives no selection list.
        List<HxFriend> friends = friendAdapter.getSelectedFriends();
        if(friends != null) {
            List<HxUser> users = new ArrayList<>();
            for(HxFriend friend : friends) {
                HxUser user = new HxUser();
                user.setId(friend.getFuserid());
                user.setUsername(friend.getUsername());
                user.setUserdesc(friend.getNickName());
                user.setAvatar(friend.getAvatar());
                user.setUtel(friend.getUtel());
                user.setFirstLetter(friend.getFirstLetter());
                if (!TextUtils.isEmpty(friend.getNickName())) {
                    // When the first letter is that fixed marker, the user's first letter is
                    // recomputed from the nickname by PinyinHelper with "#" passed in, and the
                    // marker is not kept.
                    if ("\u2606".equals(friend.getFirstLetter())) {
                        user.setFirstLetter(PinyinHelper.getInstance().getFirstLetter(friend.getNickName(), "#"));
                    }
                    user.setSpellword(PinyinHelper.getInstance().getSpelling(friend.getNickName()));
                }
                users.add(user);
            }
            return users;
        }

        return null;
    }

    @Override
    public void setSelection(Object item) {
        HxFriend friend = (HxFriend) item;
        if(friendAdapter != null) {
            // Ticks the friend and redraws the list; the host is not refreshed here, and nothing
            // happens before the view exists.
            friendAdapter.selectFriend(friend);
            friendAdapter.notifyDataSetChanged();
        }
    }
}
