/*
 * Shows the user's friends as an alphabetically indexed multi-select list and hands the checked
 * ones to the host as conversations. onCreate takes the activity as a FriendFilter. onCreateView
 * binds the views and configures the list and sidebar. An AsyncTask then gathers friends in the
 * background, filters them through the activity and shows them on the main thread. Each check
 * change calls the activity's refresh. getConversations turns the current selection into
 * HxConversation objects, and setSelection marks a friend from outside.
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
import com.lc.hx.choice.callback.ConversationSelectionSource;
import com.lc.hx.choice.callback.FriendFilter;
import com.lc.hx.friend.adapter.FriendMultiSelectAdapter;
import com.lc.hx.friend.util.FriendLetterUtil;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxConversation;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.sync.FriendService;

import java.util.ArrayList;
import java.util.List;

public class TransferFriendFragment extends BaseFragment implements ConversationSelectionSource {
	@Bind(R.id.recycler_view)
	RecyclerView recyclerView;
	@Bind(R.id.sdrFilter)
	Sidebar sdrFilter;
	@Bind(R.id.dialog)
	TextView dialog;
	private FriendMultiSelectAdapter friendAdapter;
	private FriendFilter friendCallback;
	@Bind(R.id.recycler_layout)
	RecyclerLayout recyclerLayout;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// The host must implement FriendFilter, otherwise this cast throws ClassCastException.
		friendCallback = (FriendFilter) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cm_acti_recycler_slider, null);
		ButterKnife.bind(this, view);
		// setupList must run before loadFriends, whose result handler uses friendAdapter and
		// sdrFilter.
		setupList(view);
		loadFriends();
		return view;
	}

	private void setupList(View view) {
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(manager);
		RecyclerView.ItemDecoration itemDecoration = new IndexHeaderDecoration(context, 94);
		recyclerView.addItemDecoration(itemDecoration);
		friendAdapter = new FriendMultiSelectAdapter(context);
		recyclerView.setAdapter(friendAdapter);


		recyclerLayout.setEmptyImage(R.drawable.cm_ic_empty_friend);
		recyclerLayout.setEmptyText(getString(R.string.hm_empty_friend));


		dialog = (TextView) view.findViewById(R.id.dialog);
		sdrFilter = (Sidebar) view.findViewById(R.id.sdrFilter);
		sdrFilter.setTextView(dialog);
		sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = friendAdapter.indexOfLetter(s);
				// A negative index means no friend starts with that letter, so nothing scrolls.
				if (position >= 0) {
					AppHelper.scrollToPositionTop(position, recyclerView);
				}
			}
		});
		friendAdapter.setCheckListener(new FriendMultiSelectAdapter.MultiSelectListener() {
			@Override
			public void onChecked(View view, HxFriend friend, int position, boolean checked) {
				// Every check or uncheck asks the host to refresh, so it can re-read getCount and
				// getConversations.
				friendCallback.refresh();
			}

		});

	}

	private void loadFriends() {
		new AsyncTask<Void, Void, List<HxFriend>>() {
			@Override
			protected List<HxFriend> doInBackground(Void... voids) {
				FriendService friendService = TransferClient.getInstance().getFriendService();
				// Starred friends come first, followed by the full list. A null result from either
				// call is skipped, and nothing here removes a friend present in both lists.
				List<HxFriend> friends = new ArrayList<>();
				List<HxFriend> starredFriends = friendService.getStarredFriends();
				if (starredFriends != null) {
					friends.addAll(starredFriends);
				}
				List<HxFriend> allFriends = friendService.getAllFriends();
				if (allFriends != null) {
					friends.addAll(allFriends);
				}
				// The activity's filterFriends is called on the worker thread, not the main
				// thread.
				return friendCallback.filterFriends(friends);
			}

			@Override
			protected void onPostExecute(List<HxFriend> friends) {
				// A null or empty filter result hides the sidebar. The same value, even null, is
				// still given to the adapter.
				if (friends != null && friends.size()>0) {
					sdrFilter.setVisibility(View.VISIBLE);
					sdrFilter.setLetter(FriendLetterUtil.buildFriendLetters(friends));
				} else {
					sdrFilter.setVisibility(View.GONE);
				}
				friendAdapter.setFriends(friends);
				friendAdapter.notifyDataSetChanged();
			}
		}.execute();
	}


	@Override
	public int getCount() {
		// Before setupList has created the adapter, the count is 0.
		return friendAdapter == null ? 0 : friendAdapter.getSelectedCount();
	}

	@Override
	public List<HxConversation> getConversations() {
		// Stays null when there is no adapter or no selected list; otherwise there is one new
		// conversation per selected friend.
		List<HxConversation> result = null;
		if (friendAdapter != null) {
			List<HxFriend> friends = friendAdapter.getSelectedFriends();
			if (friends != null) {
				result = new ArrayList<>();
				for (HxFriend friend : friends) {
					HxConversation conversation = new HxConversation();
					// Concatenating with "" turns the group id into its string form, so 42 becomes
					// "42".
					conversation.setGroupId(friend.getGroupid() + "");
					conversation.setName(friend.getNickName());
					// Every entry built here gets type "2" along with the friend's nickname and
					// avatar.
					conversation.setType("2");
					conversation.setAvatar(friend.getAvatar());
					result.add(conversation);
				}
			}
		}
		return result;
	}

	@Override
	public void setSelection(Object object) {
		// object must be an HxFriend, or this cast throws ClassCastException. Before the adapter
		// exists, the call changes nothing, and afterwards every row is redrawn.
		HxFriend friend = (HxFriend) object;
		if (friendAdapter != null) {
			friendAdapter.selectFriend(friend);
			friendAdapter.notifyDataSetChanged();
		}
	}
}
