/*
 * Lists the members of one meeting that pass the canFail test and lets a user allowed to operate
 * the meeting select some and invite them through the hosting MeetingAttendActivity. onCreateView
 * binds the views and calls initView, which sets up the list and then calls refresh. refresh reads
 * the meeting from the fragment arguments, fetches its members from the call manager, filters them
 * into the adapter, and turns on multi-select for operators. Tapping the bottom bar hands a copy
 * of the current selection to the activity and clears it.
 */
package com.lc.hx.meeting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.meeting.MeetingAttendActivity;
import com.lc.hx.meeting.adapter.MeetingUserAdapter2;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.List;

public class UnAttendeeFragment extends BaseFragment implements View.OnClickListener, MeetingUserAdapter2.MeetingUserClickListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private MeetingUserAdapter2 adapter;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    @Bind(R.id.tv_opt)
    TextView tvOpt;
    @Bind(R.id.llay_bottom)
    LinearLayout llayBottom;

    private MeetingAttendActivity activity;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment must be hosted by a MeetingAttendActivity, or onCreate
        // throws ClassCastException.
        activity = (MeetingAttendActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mt_fragment_attendee, null);
        // Binding must happen before initView, which uses every bound field.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }


    private void initView() {
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.addItemDecoration(new DividerDecoration(context, 1));
        xrefreshview.setPinnedTime(1000);
        // Pull-to-refresh and load-more are both disabled, so the list is reloaded by calling
        // refresh() rather than by gestures.
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText("暂无未参会人");
        // The XRefreshView shows this view in place of the list when there are no absent members
        // to show.
        xrefreshview.setEmptyView(emptyView);
        adapter = new MeetingUserAdapter2(context);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        tvOpt.setText(R.string.mt_invite);
        // Routes clicks on the bottom bar to onClick below, which only acts on the llay_bottom id.
        IntentUtils.setClickListeners(this, llayBottom);
        // Must come after the adapter is created, because refresh() does nothing while adapter is
        // null.
        refresh();

    }

    public void refresh() {
        // adapter is null until initView runs, so calls before the view exists are ignored rather
        // than fetching.
        if (adapter != null) {
            // Requires an arguments bundle holding an HxMeeting under "key_meeting"; without it
            // getArguments() or meeting is null and the next line throws NullPointerException.
            HxMeeting meeting = (HxMeeting) getArguments().getSerializable("key_meeting");
            TransferClient.getInstance().getCallManager().getInteractMembers(meeting.getConfid(), new HttpCallback<List<HxMeetingUser>>(context) {
                @Override
                public void onSuccess(List<HxMeetingUser> users) {
                    // The invited who are not in the meeting.
                    List<HxMeetingUser> absent = new ArrayList<>();
                    // A null result is treated as an empty list, so the adapter is cleared instead
                    // of failing.
                    for (int i = 0; users != null && i < users.size(); i++) {
                        if (users.get(i).canFail()) {
                            absent.add(users.get(i));
                        }
                    }
                    adapter.setUsers(absent);
                    xrefreshview.g();
                    // Those who run the meeting pick whom to invite again.
                    HxMeetingUser self = TransferClient.getInstance().getCallManager().getSelfUser();
                    // This only enables selection; nothing in refresh turns it off for a user who
                    // cannot operate.
                    if (self != null && self.canOperator()) {
                        setSelectMode(true);
                    }
                }
            });
        }

    }

    /**
     * Shows the invite bar exactly while the adapter is in multi-select mode; before the view
     * exists the call is a no-op.
     */
    public void setSelectMode(boolean select) {
        if (adapter != null) {
            adapter.setMultiSelect(select);
            llayBottom.setVisibility(select ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // An empty selection does nothing. A new list is passed so that clearSelection below
        // cannot change what the activity received.
        if (view.getId() == R.id.llay_bottom && !adapter.getSelectedUsers().isEmpty()) {
            activity.invite(new ArrayList<>(adapter.getSelectedUsers()));
            adapter.clearSelection();
        }
    }


    /**
     * Selection is read from the adapter when the bottom bar is clicked, so neither row callback
     * needs handling here.
     */
    @Override
    public void onSelectionChanged(View view, List<HxMeetingUser> selectUsers, int position) {

    }

    @Override
    public void onUserClick(View view, HxMeetingUser item, int position) {

    }
}
