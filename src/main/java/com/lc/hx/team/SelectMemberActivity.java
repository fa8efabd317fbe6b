/*
 * Base screen for picking several members of one group. It reads the group and the excluded user
 * ids from the launching intent. It then loads that group's members off the main thread, drops the
 * excluded ones, and shows the rest in a multi-select list with a letter sidebar for jumping. Each
 * change in selection, whether from a checkbox or from a member returned by the search screen,
 * refreshes the count text and the complete button. Subclasses decide what completing means
 * through onComplete.
 */
package com.lc.hx.team;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.sort.Sidebar;
import com.lc.hx.choice.GroupMemberSearchActivity;
import com.lc.hx.friend.util.FriendLetterUtil;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.team.adapter.MemberMultiSelectAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement onComplete. If they override getLayoutId, the layout they return must
 * still hold all seven bound view ids, or binding throws.
 */
public abstract class SelectMemberActivity extends BaseActivity
{
    public static final String EXTRA_GROUP = "key_group";
    /**
     * The search menu action casts this extra to ArrayList when passing it on, so callers should
     * put an ArrayList of user id strings here.
     */
    public static final String EXTRA_EXCLUDE_USER_IDS = "key_exclude_userid";

    /**
     * Request code for the search screen, matched in onActivityResult to tell its result apart.
     */
    private static final int REQUEST_SEARCH_MEMBER = 100;

    @Bind(R.id.sdrFilter)
    Sidebar            sdrFilter;
    @Bind(R.id.dialog)
    TextView dialog;
    @Bind(R.id.recycler_view)
    RecyclerView       recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView       xrefreshview;
    @Bind(R.id.tv_count)
    TextView           tvCount;
    @Bind(R.id.btn_complete)
    TextView           btnComplete;
    @Bind(R.id.llay_bottom)
    LinearLayout       llayBottom;

    protected HxGroup       group;
    protected List<String>  excludeUserIds;

    private MemberMultiSelectAdapter memberAdapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because binding looks the views up
        // in it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // With no intent, group and excludeUserIds stay null. Filtering then keeps every member.
        if (intent != null)
        {
            group = (HxGroup) intent.getSerializableExtra(EXTRA_GROUP);
            excludeUserIds = (List<String>) intent.getSerializableExtra(EXTRA_EXCLUDE_USER_IDS);
        }

        // initViews runs last because it starts the member load, and that load reads group and
        // excludeUserIds.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            // Opens member search for the same group, in select-only mode and with the same
            // exclusions. The chosen member comes back through onActivityResult.
            case R.id.action_search:
                Bundle b = new Bundle();
                b.putSerializable(EXTRA_GROUP, group);
                b.putBoolean("key_only_select", true);
                if (excludeUserIds != null)
                {
                    b.putSerializable(EXTRA_EXCLUDE_USER_IDS, (ArrayList<String>) excludeUserIds);
                }
                IntentUtils.startActivityForResultWithBundle(activity, GroupMemberSearchActivity.class, b, REQUEST_SEARCH_MEMBER);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected int getLayoutId()
    {
        return R.layout.cm_acti_select_person;
    }


    /**
     * Only valid after initViews has created the adapter; before that memberAdapter is null.
     */
    public List<HxMember> getMembers()
    {
        return memberAdapter.getSelectedMembers();
    }

    private void initViews()
    {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        IndexHeaderDecoration decoration = new IndexHeaderDecoration(activity, 94);
        recyclerView.addItemDecoration(decoration);

        memberAdapter = new MemberMultiSelectAdapter(activity);
        // Every checkbox toggle reads the full selection again from the adapter, so the count and
        // the button always match the adapter's state.
        memberAdapter.setCheckedListener(new MemberMultiSelectAdapter.OnMemberCheckedListener()
        {
            @Override
            public void onMemberChecked(View view, HxMember member, int position, boolean checked)
            {
                updateSelectionUi(getMembers());
            }
        });
        recyclerView.setAdapter(memberAdapter);

        //Pull Refresh Header
        xrefreshview.setPinnedTime(1000);
        // Pull-to-refresh and load-more are both off. Of this view, only the pinned time and the
        // empty view configured below are used here.
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null);
        TextView tvEmptyInfo = (TextView) view.findViewById(R.id.tv_empty);
        ImageView imgEmpty = (ImageView) view.findViewById(R.id.img_empty);
        tvEmptyInfo.setText(R.string.cm_empty_info);
        imgEmpty.setImageResource(R.drawable.cm_ic_empty_friend);
        xrefreshview.setEmptyView(view);

        sdrFilter.setTextView(dialog);
        // A negative position means no row starts with the touched letter, so the list is left
        // where it is.
        sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s)
            {
                int position = memberAdapter.findPositionByLetter(s);
                if (position >= 0)
                {
                    AppHelper.scrollToPositionTop(position, recyclerView);
                }
            }
        });

        // Starts at zero selected with completion disabled. This matches what updateSelectionUi
        // would show for an empty list.
        tvCount.setText(String.format("已选择：%d人", 0));
        btnComplete.setEnabled(false);
        btnComplete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onComplete(view);
            }
        });

       loadGroupMembers();
    }

    /**
     * Fetches the members inside map on an io thread, then switches to the main thread before
     * touching views. A null result is replaced by an empty list because RxJava 2 does not allow
     * map to return null. Any error shows an empty list with the sidebar hidden. The subscription
     * is kept in disposables so onDestroy can cancel it.
     */
    private void loadGroupMembers()
    {
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<HxMember>>()
                {
                    @Override
                    public List<HxMember> apply(@NonNull HxGroup group) throws Exception
                    {
                        List<HxMember> contacts = TransferClient.getInstance().getGroupSyncManager()
                                .getGroupMembers(group.getId());
                        List<HxMember> members = filterExcludedMembers(contacts);
                        return members == null ? new ArrayList<HxMember>() : members;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxMember>>()
                {
                    @Override
                    public void accept(@NonNull List<HxMember> members) throws Exception
                    {
                        // The sidebar only shows when there are members, and its letters come from
                        // those members.
                        if (members.size() > 0)
                        {
                            sdrFilter.setVisibility(View.VISIBLE);
                            sdrFilter.setLetter(FriendLetterUtil.getLetters(members));
                        }
                        else
                        {
                            sdrFilter.setVisibility(View.GONE);
                        }
                        memberAdapter.setMembers(members);
                        memberAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception
                    {
                        sdrFilter.setVisibility(View.GONE);
                        memberAdapter.setMembers(new ArrayList<HxMember>());
                        memberAdapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Keeps the members whose user id, turned into a string, is not in excludeUserIds. If either
     * list is null, the input is returned unchanged, which may be null. Example: exclusions ["12"]
     * with members of user id 12 and 15 gives a list with only 15.
     */
    public List<HxMember> filterExcludedMembers(List<HxMember> members)
    {
        if (excludeUserIds == null || members == null) return members;
        List<HxMember> result = new ArrayList<HxMember>();
        for (HxMember member : members)
        {
            if (!excludeUserIds.contains("" + member.getUserid()))
            {
                result.add(member);
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful search result is handled. Its member is selected in the adapter, and
        // then the list and the count are refreshed.
        if (requestCode == REQUEST_SEARCH_MEMBER && resultCode == RESULT_OK)
        {
            HxMember member = (HxMember) intent.getSerializableExtra("key_member");
            memberAdapter.select(member);
            memberAdapter.notifyDataSetChanged();
            updateSelectionUi(memberAdapter.getSelectedMembers());
        }
    }

    /**
     * tvCount's selected state follows whether anything is chosen. Example: three members give the
     * count text with 3, tvCount selected, and the button enabled. An empty list gives 0, not
     * selected, and disabled.
     */
    public void updateSelectionUi(List<HxMember> members)
    {
        tvCount.setSelected(members.size() > 0 );
        tvCount.setText(String.format("已选择：%d人", members.size()));
        btnComplete.setEnabled(members.size() > 0);
    }

    /**
     * Called from the complete button. That button is only enabled while at least one member is
     * selected.
     */
    public abstract void onComplete(View view);

    @Override
    protected void onDestroy()
    {
        // Clearing cancels a load still in progress, so its callbacks never touch the views or the
        // adapter after destroy.
        disposables.clear();
        super.onDestroy();
    }
}
