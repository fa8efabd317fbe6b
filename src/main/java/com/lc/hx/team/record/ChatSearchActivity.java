/*
 * Searches one group's stored messages for the typed text and shows the matches through a
 * RecyclerMessageAdapter. Matches are fetched from the MessageManager on an io thread and applied
 * on the main thread. When results exist the mask layout is shown, and back hides that mask before
 * it leaves the screen. Tapping a result hands the group and message to ChatRecordActivity, both
 * as extras and through a type 5 GroupChangeEvent. The category labels open member, picture,
 * video, file or calendar screens for the same group.
 */
package com.lc.hx.team.record;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseSearchActivity;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.team.MemberSingleActivity;
import com.lc.hx.team.adapter.RecyclerMessageAdapter;
import com.lc.hx.team.event.GroupChangeEvent;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchActivity extends BaseSearchActivity implements View.OnClickListener, RecyclerMessageAdapter.OnMessageItemClickListener {
    /**
     * This extra key is read here and also passed on to every screen opened from this one.
     */
    public static final String KEY_GROUP = "key_group";
    @Bind(R.id.tv_member)
    TextView tvMember;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_picture)
    TextView tvPicture;
    @Bind(R.id.tv_file)
    TextView tvFile;
    @Bind(R.id.rlv_search)
    RecyclerView rlvSearch;
    @Bind(R.id.rlay_mask)
    RelativeLayout rlayMask;
    @Bind(R.id.tv_video)
    TextView tvVideo;

    private HxGroup group;
    private RecyclerMessageAdapter adapter;
    /**
     * Holds search subscriptions so that onDestroy can cancel one that is still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_acti_chat_search);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // group goes to the adapter, and its id is read on every search, so this extra is
            // expected.
            group = (HxGroup) intent.getSerializableExtra(KEY_GROUP);
        }
        initSearchBar();

    }

    private void initSearchBar() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvSearch.setLayoutManager(layoutManager);
        DividerDecoration spaceDecoration = new DividerDecoration(activity, LinearLayoutManager.VERTICAL, 66, 0);
        spaceDecoration.setDrawFirst(true);
        rlvSearch.addItemDecoration(spaceDecoration);
        adapter = new RecyclerMessageAdapter(activity, group);
        adapter.setClickListener(this);
        rlvSearch.setAdapter(adapter);
        // All five category labels share onClick below, which dispatches on the view id.
        IntentUtils.setClickListeners(this, tvMember, tvDate, tvPicture, tvVideo, tvFile);
    }

    @Override
    protected void onSearch(String title) {
        // Blank input only shows a prompt toast and starts no query.
        if (TextUtils.isEmpty(title)) {
            IntentUtils.showToast(activity, "请输入想搜索的内容");
        } else {
            disposables.add(Observable.just(title)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Object, List<HxMessage>>() {
                        @Override
                        public List<HxMessage> apply(@NonNull Object o) throws Exception {
                            String title = (String) o;
                            // Runs off the main thread. A null result becomes an empty list, so
                            // the consumer can always read its size.
                            List<HxMessage> results = TransferClient.getInstance().getMessageManager().listMessagesByType(group.getId() + "", title, 80);
                            if (results == null) {
                                return new ArrayList<>();
                            }
                            return results;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object o) throws Exception {
                            List<HxMessage> messages = (List<HxMessage>) o;
                            // The adapter receives the results even when they are empty. Only a
                            // non-empty result shows the mask.
                            adapter.setMessages(messages);
                            adapter.notifyDataSetChanged();
                            if (messages.size() <= 0) {
                                IntentUtils.showToast(activity, "未搜到相关结果");
                            } else {
                                rlayMask.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // A failed query gives the same toast as an empty result and leaves
                            // the adapter untouched.
                            IntentUtils.showToast(activity, "未搜到相关结果");
                        }
                    }));
        }
    }

    @Override
    public void onBackClick(View view) {
        // Back first closes a visible mask. Only a press made while the mask is gone reaches the
        // base back handling.
        if (rlayMask.getVisibility() == View.VISIBLE) {
            rlayMask.setVisibility(View.GONE);
        } else {
            super.onBackClick(view);
        }
    }

    @Override
    public void onMessageClick(RecyclerMessageAdapter adapter, View view, int position, HxMessage message) {
        // The event lets an already-open ChatRecordActivity for this group relocate through its
        // eventBus handler. The newly started one finds the message from its KEY_MESSAGE extra.
        RxBus.getDefault().post(new GroupChangeEvent(5, message));
        Bundle bundle = new Bundle();
        bundle.putSerializable(ChatRecordActivity.KEY_GROUP, group);
        bundle.putSerializable(ChatRecordActivity.KEY_MESSAGE, message);
        IntentUtils.startActivityWithBundle(activity, ChatRecordActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //成员
            case R.id.tv_member:
                Bundle bundle1 = new Bundle();
                // Member search also sends key_type set to MemberSingleActivity.TYPE_SEARCH. The
                // other categories send only the group.
                bundle1.putInt("key_type", MemberSingleActivity.TYPE_SEARCH);
                bundle1.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, MemberSingleActivity.class, bundle1);
                break;
            //图片
            case R.id.tv_picture:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatImageRecordActivity.class, bundle2);
                break;
            //视频
            case R.id.tv_video:
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatVideoRecordActivity.class, bundle3);
                break;
            //文件
            case R.id.tv_file:
                Bundle bundle4 = new Bundle();
                bundle4.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatFileRecordActivity.class, bundle4);
                break;
            //日历
            case R.id.tv_date:
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, RecordCalendarActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending searches are cancelled before the base teardown, so no result reaches the
        // adapter afterwards.
        disposables.clear();
        super.onDestroy();
    }
}
