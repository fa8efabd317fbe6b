/*
 * Lists existing conversations for multi-selection and reports the checked ones to the host
 * activity. onCreate takes the activity as a ConversationFilter. onCreateView binds the views, and
 * setupList configures the list and then starts loading. An AsyncTask reads all conversations from
 * the message manager and filters them through the activity in the background, then gives the
 * result to the adapter on the main thread. Each check change calls the activity's refresh, and
 * setSelection lets the activity mark a conversation from outside.
 */
package com.lc.hx.choice.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.choice.callback.ConversationFilter;
import com.lc.hx.choice.callback.ConversationSelectionSource;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.team.adapter.ConversationSelectAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxConversation;
import com.lc.hx.transfer.sync.MessageManager;

import java.util.List;

public class TransferConversionFragment extends BaseFragment implements ConversationSelectionSource {
	@Bind(R.id.recycler_view)
	RecyclerView recyclerView;
	@Bind(R.id.recycler_layout)
	RecyclerLayout recyclerLayout;
	private ConversationSelectAdapter conversationAdapter;
	private ConversationFilter conversationCallback;
	private MessageManager conversationStore;


	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// The host must implement ConversationFilter, otherwise this cast throws
		// ClassCastException.
		conversationCallback = (ConversationFilter) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cm_acti_recycler_status, null);
		ButterKnife.bind(this, view);
    setupList(view);
		return view;
	}

  private void setupList(View view) {
	  // conversationStore is set here, before loadConversations runs, because the background task
	  // reads it.
	  conversationStore = TransferClient.getInstance().getMessageManager();
	  recyclerView.setHasFixedSize(true);
	  LinearLayoutManager layoutManager = new LinearLayoutManager(context);
	  recyclerView.setLayoutManager(layoutManager);
	  RecyclerView.ItemDecoration itemDecoration = new SectionDividerDecoration(context, 94);
	  recyclerView.addItemDecoration(itemDecoration);
	  recyclerLayout.setEmptyText(getString(R.string.cm_empty_info));
	  conversationAdapter = new ConversationSelectAdapter(context);
	  recyclerView.setAdapter(conversationAdapter);
	  conversationAdapter.setSelectListener(new ConversationSelectAdapter.SelectListener() {
		  @Override
		  public void onSelected(View view, HxConversation conversation, int position, boolean checked) {
			  // Every check or uncheck asks the host to refresh, so it can re-read getCount and
			  // getConversations.
			  conversationCallback.refresh();
		  }
	  });

	  loadConversations();
  }

	private void loadConversations() {
		new AsyncTask<Void, Void, List<HxConversation>>() {
			@Override
			protected List<HxConversation> doInBackground(Void... voids) {
				List<HxConversation> conversations = conversationStore.listConversations();
				// The activity's filterConversations is called on the AsyncTask's worker thread,
				// not the main thread.
				return conversationCallback.filterConversations(conversations);
			}

			@Override
			protected void onPostExecute(List<HxConversation> conversations) {
				if (conversationAdapter != null) {
					conversationAdapter.setConversations(conversations);
					conversationAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	@Override
	public int getCount() {
		// Before setupList has created the adapter, the count is 0.
		return conversationAdapter == null ? 0 : conversationAdapter.getSelectedCount();
	}

	@Override
	public List<HxConversation> getConversations() {
		// Returns null, not an empty list, when the adapter does not exist yet.
		return conversationAdapter == null ? null : conversationAdapter.getSelectedList();
	}

	/**
	 * 外部改变选择项
	 */
	@Override
	public void setSelection(Object object) {
		// object must be an HxConversation, or this cast throws ClassCastException.
		HxConversation conversation = (HxConversation) object;
		if (conversationAdapter != null) {
			// Marks the conversation in the adapter and redraws every row. Before the adapter
			// exists, the call does nothing.
			conversationAdapter.select(conversation);
			conversationAdapter.notifyDataSetChanged();
		}
	}
}
