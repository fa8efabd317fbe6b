/*
 * Lists the meetings passed in through the fragment arguments under MEETING_LIST_KEY and lets the
 * user start, edit or delete each one. onCreate reads the list, onCreateView binds the views and
 * hands that list to a MeetingActionAdapter, and refresh reads the arguments again when the host
 * asks. Starting or deleting a meeting goes through the call manager. On success the meeting is
 * removed by seqid from the meetings field and the adapter is redrawn. Editing opens
 * MeetingPlanModifyActivity and changes nothing here.
 */
package com.lc.hx.meeting.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.ListDialog;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.meeting.MeetingBridgeActivity;
import com.lc.hx.meeting.MeetingPlanModifyActivity;
import com.lc.hx.meeting.adapter.MeetingActionAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;

import java.util.List;

public class HostFragment extends BaseFragment implements Refreshable {
    /**
     * Argument key under which the host stores a Serializable List of HxMeeting; it is read in
     * both onCreate and refresh.
     */
    public static final String MEETING_LIST_KEY = "key_meeting_list";

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    private MeetingActionAdapter adapter;
    /**
     * Null until onCreate finds arguments; removeMeeting edits this list in place after a start or
     * delete succeeds.
     */
    private List<HxMeeting> meetings;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (null != bundle) {
            // The stored value must be a List of HxMeeting; the cast is unchecked, so a wrong
            // element type would only fail once an element is read.
            meetings = (List<HxMeeting>) bundle.getSerializable(MEETING_LIST_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cm_acti_xrecycler, null);
        // Binding fills the two view fields that setupRecyclerView uses, so it must come first.
        ButterKnife.bind(this, rootView);

        setupRecyclerView();

        return rootView;
    }

    private void setupRecyclerView() {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new IndexHeaderDecoration(context, 66));

        adapter = new MeetingActionAdapter(context);
        adapter.setMeetings(meetings);
        recyclerView.setAdapter(adapter);

        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setAutoLoadMore(true);

        adapter.setCustomLoadMoreView(new NoMoreFooterView(context));

        View emptyView = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.img_empty);
        // Same empty layout as the file fragments, but with the schedule icon for this list.
        imageView.setImageResource(R.drawable.mt_ic_schedule_empty);
        textView.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);

        adapter.setClickListener(new MeetingActionAdapter.MeetingActionListener() {
            @Override
            public void onOptionClick(final int position, View itemView, final HxMeeting model) {
                // While a call is active no start request is sent and the user only sees a toast.
                if (TransferClient.getInstance().isCalling()) {
                    IntentUtils.showToastResId(HostFragment.this.context, R.string.cm_now_calling_wait);
                } else {
                    TransferClient.getInstance()
                            .getCallManager()
                            .startMeeting(model.getSeqid(), new HttpCallback(HostFragment.this.context) {
                                @Override
                                public void onSuccess(Object s) {
                                    // The success result is cast to String, so this callback
                                    // expects the start request to answer with a String.
                                    onJoined((String) s);
                                }

                                public void onJoined(String data) {
                                    // The bridge screen gets the meeting with key_wait false, and
                                    // only after it is launched is the meeting dropped from this
                                    // list.
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("key_meeting", model);
                                    bundle.putBoolean("key_wait", false);
                                    IntentUtils.startActivityWithBundle(HostFragment.this.context, MeetingBridgeActivity.class, bundle);
                                    // The row is looked up by seqid, so it does not matter if the
                                    // list has shifted since the click.
                                    HostFragment.this.removeMeeting(model.getSeqid());
                                    HostFragment.this.adapter.notifyDataSetChanged();
                                }
                            });
                }
            }

            @Override
            public void onItemClick(int position, View itemView, HxMeeting model) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_meeting", model);
                IntentUtils.startActivityForResultWithBundle(HostFragment.this.context, MeetingPlanModifyActivity.class, bundle, -1);
            }

            @Override
            public void onItemLongClick(final int position, View itemView, final HxMeeting model) {
                // The dialog has a single entry, so the which index is ignored and choosing it
                // deletes the long-pressed meeting.
                new ListDialog.Builder(HostFragment.this.context)
                        .addItem("删除")
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HostFragment.this.deleteMeeting(model.getSeqid(), position);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 删除会议
     */
    private void deleteMeeting(String seqid, final int position) {
        TransferClient.getInstance().getCallManager().deleteMeeting(seqid, new HttpCallback(this.context) {
            @Override
            public void onSuccess(Object s) {
                // Same String cast as the start path; removal happens only after the server call
                // succeeds.
                onDeleted((String) s);
            }

            public void onDeleted(String data) {
                // Same seqid lookup as the start path. The list may have changed since the long
                // press.
                HostFragment.this.removeMeeting(seqid);
                HostFragment.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes only the first meeting whose seqid matches, comparing null-safely so a null seqid
     * matches a null id; no match leaves the list as it was. With ids [a, b, b] and seqid b, index
     * 1 goes and [a, b] remains.
     */
    private void removeMeeting(String seqid) {
        for (int i = 0; i < meetings.size(); i++) {
            String id = meetings.get(i).getSeqid();
            if (id == null ? seqid == null : id.equals(seqid)) {
                meetings.remove(i);
                // Returning at once keeps the loop from going on after remove has shifted the
                // later elements down by one.
                return;
            }
        }
    }

    @Override
    public void refresh() {
        // Reloads the list from the arguments; with no arguments the current meetings list is kept
        // and handed to the adapter again.
        Bundle bundle = getArguments();

        if (null != bundle) {
            meetings = (List<HxMeeting>) bundle.getSerializable(MEETING_LIST_KEY);
        }

        // adapter is created in setupRecyclerView, so refresh may only be called after
        // onCreateView has run.
        adapter.setMeetings(meetings);
        adapter.notifyDataSetChanged();
    }
}
