/*
 * Shows a list of meetings taken from the fragment arguments and opens a detail screen when one is
 * tapped. onCreate reads the list, and onCreateView binds the views and calls setupViews, which
 * builds the adapter over that list. refresh later reads the same arguments again and redraws the
 * list. The adapter exists only after setupViews has run, so refresh needs the view to have been
 * created first.
 */
package com.lc.hx.meeting.fragment;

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
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.meeting.MeetingPlanDetailActivity;
import com.lc.hx.meeting.adapter.MeetingActionAdapter;
import com.lc.hx.transfer.entity.HxMeeting;

import java.util.List;

public class JoinFragment extends BaseFragment implements Refreshable {

    /**
     * Package-private rather than private so the binder in this package can assign the field
     * directly.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    /**
     * Argument key for a serializable List<HxMeeting>. With no bundle, meetings stays null; with a
     * bundle that lacks the key, getSerializable returns null.
     */
    public static final String KEY_MEETING_LIST = "key_meeting_list";

    private MeetingActionAdapter adapter;
    private List<HxMeeting> meetings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            meetings = (List<HxMeeting>) bundle.getSerializable(KEY_MEETING_LIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's XML layout params are not applied.
        // Binding has to come after inflation and before setupViews, which uses the bound fields.
        View view = inflater.inflate(R.layout.cm_acti_xrecycler, null);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new IndexHeaderDecoration(activity, 66));

        adapter = new MeetingActionAdapter(activity);
        adapter.setMeetings(meetings);
        recyclerView.setAdapter(adapter);

        xrefreshview.setPinnedTime(1000);
        // Both pull gestures are off, so the list changes only through refresh; the footer and
        // empty view set below are what the refresh view shows around the rows.
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setAutoLoadMore(true);

        NoMoreFooterView footerView = new NoMoreFooterView(activity);
        adapter.setCustomLoadMoreView(footerView);

        View emptyView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty,null);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imgEmpty = (ImageView) emptyView.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.mt_ic_schedule_empty);
        tvEmpty.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);
        adapter.setClickListener(new MeetingActionAdapter.MeetingActionListener() {

            @Override
            public void onOptionClick(int position, View view, HxMeeting meeting) {

            }

            @Override
            public void onItemClick(int position, View view, HxMeeting meeting) {
                // The tapped meeting goes under "key_meeting", the same key the live member
                // fragments read from their own arguments.
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_meeting",meeting);
                IntentUtils.startActivityWithBundle(activity, MeetingPlanDetailActivity.class,bundle);
            }

            @Override
            public void onItemLongClick(int position, View view, HxMeeting meeting) {

            }
        });


    }

    @Override
    public void refresh() {
        // The arguments are read again rather than reusing the field, so a list put into the
        // bundle after creation reaches the adapter. With no bundle, the previous list is shown
        // again.
        Bundle bundle = getArguments();
        if (bundle != null)
            meetings = (List<HxMeeting>) bundle.getSerializable(KEY_MEETING_LIST);
        adapter.setMeetings(meetings);
        adapter.notifyDataSetChanged();
    }

}
