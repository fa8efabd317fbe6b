/*
 * Lists friends for picking one, with a letter sidebar for jumping through the list. onCreate
 * takes the host activity as the FriendFilter, so the activity must implement it. onCreateView
 * binds views, wires the sidebar and adapter, then loads starred friends followed by all friends
 * in the background and filters them through the activity. On the main thread the result fills the
 * adapter and sets the sidebar letters, or hides the sidebar when nothing remains. getSelected
 * turns the chosen friend into a new HxConversation, while setSelected accepts only HxFriend
 * objects.
 */
package com.lc.hx.choice.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lc.hx.base.view.sort.Sidebar;
import com.lc.hx.choice.callback.ConversationSelector;
import com.lc.hx.choice.callback.FriendFilter;
import com.lc.hx.friend.adapter.FriendSingleSelectAdapter;
import com.lc.hx.friend.util.FriendLetterUtil;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxConversation;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.sync.FriendService;

import java.util.ArrayList;
import java.util.List;

public class FriendSingleFragment extends BaseFragment implements ConversationSelector {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.sdrFilter)
    Sidebar sdrFilter;
    @Bind(R.id.dialog)
    TextView dialog;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    private FriendSingleSelectAdapter adapter;
    private FriendFilter filter;

    public FriendSingleFragment(){
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A host activity that does not implement FriendFilter makes this cast throw
        // ClassCastException.
        this.filter = ((FriendFilter)getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root.
        View view = inflater.inflate(R.layout.cm_acti_recycler_slider, null);
        ButterKnife.bind(this, view);
        initViews(view);
        // Runs after initViews because the task's result goes to the adapter and sidebar created
        // there.
        loadFriends();
        return view;
    }


    private void initViews(View view) {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new IndexHeaderDecoration(context, 94));
        adapter = new FriendSingleSelectAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerLayout.setEmptyImage(R.drawable.cm_ic_empty_friend);
        recyclerLayout.setEmptyText(getString(R.string.hm_empty_friend));
        dialog = (TextView) view.findViewById(R.id.dialog);
        sdrFilter = (Sidebar) view.findViewById(R.id.sdrFilter);
        // While a letter is touched, the sidebar shows it in this text view.
        sdrFilter.setTextView(dialog);
        sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.indexOfLetter(s);
                // A negative index means no friend starts with that letter, so the list stays
                // where it is.
                if (position >= 0) {
                    AppHelper.scrollToPositionTop(position, recyclerView);
                }
            }
        });
        adapter.setSelectListener(new FriendSingleSelectAdapter.SingleSelectListener() {
            @Override
            public void onSelected(View v, HxFriend friend, int pos) {
                // Every selection calls the activity's refresh; the friend and position are not
                // used here.
                filter.refresh();
            }
        });
    }

    private void loadFriends(){
        new AsyncTask<Void, Void, List<HxFriend>>() {
            @Override
            protected List<HxFriend> doInBackground(Void... params) {
                // Starred friends come first, then the full list; a null result from either call
                // is skipped rather than added.
                FriendService s = TransferClient.getInstance().getFriendService();
                List<HxFriend> friends = new ArrayList<>();
                List<HxFriend> starredFriends = s.getStarredFriends();
                if(starredFriends != null){
                    friends.addAll(starredFriends);
                }
                List<HxFriend> allFriends = s.getAllFriends();
                if(allFriends != null){
                    friends.addAll(allFriends);
                }
                // The activity's filter runs here on the background thread.
                return filter.filterFriends(friends);
            }

            @Override
            protected void onPostExecute(List<HxFriend> friends) {
                showFriends(friends);
            }

            private void showFriends(List<HxFriend> data){
                // The sidebar is hidden when the filtered result is null or empty; otherwise its
                // letters come from the friends shown.
                if (data != null && data.size() > 0) {
                    sdrFilter.setVisibility(View.VISIBLE);
                    sdrFilter.setLetter(FriendLetterUtil.getLetters(data));
                } else {
                    sdrFilter.setVisibility(View.GONE);
                }
                // 更新
                adapter.setFriends(data);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Builds a new HxConversation on each call from the chosen friend, or returns null when none
     * is chosen. The group id is the friend's group id as text (15 becomes "15"), the name is the
     * nickname and the type is fixed to "2".
     */
    @Override
    public HxConversation getSelected() {
        HxConversation conversation = null;
        HxFriend selectedFriend = adapter.getSelectedFriend();
        if(selectedFriend != null){
            conversation = new HxConversation();
            conversation.setGroupId(""+selectedFriend.getGroupid());
            conversation.setName(selectedFriend.getNickName());
            conversation.setType("2");
            conversation.setAvatar(selectedFriend.getAvatar());
        }
        return conversation;
    }

    /**
     * Only HxFriend objects are applied, so passing the HxConversation that getSelected returns
     * changes nothing; null clears the selection and notifies only if one existed.
     */
    @Override
    public void setSelected(Object conversation) {
        if(conversation != null) {
            if(conversation instanceof HxFriend){
                adapter.setSelectedFriend((HxFriend) conversation);
                adapter.notifyDataSetChanged();
            }
        } else {
            if(adapter.getSelectedFriend() != null) {
                adapter.setSelectedFriend((HxFriend) null);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
