/*
 * Lists conversations from the message manager for picking one. onCreate takes the host activity
 * as the ConversationFilter, so that activity must implement it or the cast throws. onCreateView
 * binds views, then initViews sets up the list and starts a background load. The load fetches
 * conversations, runs them through the activity's filter and hands the result to the adapter on
 * the main thread. Each selection change calls the filter's refresh, and the ConversationSelector
 * methods read and write the adapter's selection.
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
import com.lc.hx.choice.callback.ConversationSelector;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.team.adapter.ConversationAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxConversation;
import com.lc.hx.transfer.sync.MessageManager;

import java.util.List;

public class ConversionSingleFragment extends BaseFragment implements ConversationSelector {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;
    private ConversationAdapter adapter;
    private MessageManager messageManager;
    private ConversationFilter filter;

    public ConversionSingleFragment(){}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is attached by onCreate; a host that does not implement ConversationFilter
        // makes this cast throw ClassCastException.
        this.filter = ((ConversationFilter)getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.cm_acti_recycler_status, null);
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        // Fetched before loadConversations, whose background task reads it.
        messageManager = TransferClient.getInstance().getMessageManager();
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SectionDividerDecoration(context, 94));
        recyclerLayout.setEmptyText(getString(R.string.cm_empty_info));
        adapter = new ConversationAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new ConversationAdapter.ConversationItemListener() {

            @Override
            public void onConversationSelected(View v, HxConversation conversation, int pos, boolean isSelected) {
                // Runs on every selection change, selected or deselected, since isSelected is
                // ignored; the activity decides what refreshing means.
                filter.refresh();

            }
        });
        loadConversations();

    }

    /**
     * Both listing and filtering run on the background thread, so the activity's
     * filterConversations is called off the main thread; only the adapter update runs back on the
     * main thread.
     */
    private void loadConversations(){
        new AsyncTask<Void,Void,List<HxConversation>>() {
            @Override
            protected List<HxConversation> doInBackground(Void... params) {
                List<HxConversation> conversations = messageManager.listConversations();
                return filter.filterConversations(conversations);
            }

            @Override
            protected void onPostExecute(List<HxConversation> conversations) {
                showConversations(conversations);
            }

            private void showConversations(List<HxConversation> data){
                // Skips the update when no adapter exists.
                if(adapter != null){
                    adapter.setConversations(data);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Needs the adapter that initViews creates, so it can only be called once the view exists.
     */
    @Override
    public HxConversation getSelected() {
        return adapter.getSelectedConversation();
    }

    /**
     * Non-null objects that are not HxConversation are ignored; null clears the selection and
     * notifies only if something was selected.
     */
    @Override
    public void setSelected(Object conversation) {
        if(conversation != null) {
            if(conversation instanceof HxConversation){
                adapter.setSelectedConversation((HxConversation) conversation);
                adapter.notifyDataSetChanged();
            }
        } else {
            if(adapter.getSelectedConversation() != null) {
                adapter.setSelectedConversation((HxConversation) null);
                adapter.notifyDataSetChanged();
            }
        }

    }
}
