/*
 * Fetches the interactive members of one meeting and lists those who pass canAttend, followed by a
 * count row, or shows an empty layout instead. onCreate reads the meeting from the "key_meeting"
 * argument. onCreateView binds the views and calls setupViews, which gives the adapter an empty
 * list and starts loadMembers. The request's callback fills that same list and decides whether the
 * list or the empty layout is visible.
 */
package com.lc.hx.meeting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.meeting.adapter.AttendeeListAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动成员
 */

public class LiveInteractMemberFragment extends BaseFragment{

    /**
     * Package-private so the binder in this package can assign these four view fields directly.
     */
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.img_empty)
    ImageView imgEmpty;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.llay_empty)
    LinearLayout llayEmpty;

    private AttendeeListAdapter adapter;

    /**
     * Created in setupViews and handed to the adapter. onSuccess adds into this list and only
     * notifies afterwards; it never passes the adapter a new list.
     */
    private List<HxMeetingUser> members;
    private HxMeeting meeting;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs arguments that hold an HxMeeting under "key_meeting", because loadMembers
        // calls getConfid on it.
        meeting = (HxMeeting) getArguments().getSerializable("key_meeting");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mt_acti_meeting_list, null);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new IndexHeaderDecoration(activity,66));
        recyclerView.setLayoutManager(layoutManager);
        imgEmpty.setImageResource(R.drawable.cm_ic_user_empty);
        tvEmpty.setText(R.string.cm_empty_info);
        members = new ArrayList<>();
        adapter = new AttendeeListAdapter(activity, false);
        recyclerView.setAdapter(adapter);
        adapter.setUsers(members);
        adapter.notifyDataSetChanged();
        loadMembers();
    }

    private void loadMembers() {
        // Requests members by the meeting's conference id. Views are updated only in onSuccess.
        TransferClient.getInstance().getCallManager().getInteractMembers(meeting.getConfid(),
                new HttpCallback<List<HxMeetingUser>>(activity) {
            @Override
            public void onSuccess(List<HxMeetingUser> hxMeetingUsers) {
                // For example, if 5 users come back and 3 pass canAttend, members gets those 3
                // plus a count row built from size 3, ending with 4 rows. A null or empty response
                // goes straight to the empty layout.
                if (hxMeetingUsers != null && hxMeetingUsers.size() > 0) {
                    for (HxMeetingUser hxMeetingUser : hxMeetingUsers) {
                        if (hxMeetingUser.canAttend()) {
                            members.add(hxMeetingUser);
                        }
                    }
                    if (members.size() > 0) {
                        // The count row is added only when someone passed the filter. Its total is
                        // read before the row is added, so the count does not include the row
                        // itself. Its memid is set to "2".
                        HxMeetingUser hxMeetingUser = new HxMeetingUser();
                        hxMeetingUser.setMemid("2");
                        hxMeetingUser.setUsername("共" + members.size() + "人");
                        members.add(hxMeetingUser);
                    }
                    adapter.notifyDataSetChanged();
                    // Visibility follows the filtered count. If the response is non-empty but
                    // nobody passes canAttend, the empty layout is shown.
                    llayEmpty.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
                    recyclerView.setVisibility(members.size() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    llayEmpty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
