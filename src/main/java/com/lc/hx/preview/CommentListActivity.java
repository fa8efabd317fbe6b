/*
 * Lists the comments on one cloud file and lets the user post a new one. onCreate takes the file
 * id from the intent, sets up the list and input, and loads comments; every successful load
 * replaces the adapter's data and records the item count the adapter reports in replyCount.
 * Sending a comment, or a reply screen returning RESULT_OK, triggers another load. finish() hands
 * the file id and the latest count back to the caller, but only after at least one successful
 * load.
 */
package com.lc.hx.preview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.ActivityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ClearEditText;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.preview.adapter.CommentAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxComment;
import com.lc.hx.transfer.request.cloud.RspComments;

import java.util.List;

public class CommentListActivity extends BaseActivity implements View.OnClickListener, CommentAdapter.OnCommentActionListener {

    /**
     * onActivityResult reloads only for this code combined with RESULT_OK.
     */
    private static final int REQUEST_CODE_REPLY = 100;

    /**
     * Used both for the incoming file id extra and for the result built in finish().
     */
    public static final String KEY_FILE_ID = "key_file_id";
    public static final String KEY_REPLY_COUNT = "key_reply_count";

    private String fileId;
    private CommentAdapter commentAdapter;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    @Bind(R.id.img_fade)
    ImageView imgFade;
    @Bind(R.id.cet_comments)
    ClearEditText cetComments;
    @Bind(R.id.btn_send)
    TextView btnSend;
    @Bind(R.id.rlay_input_comments)
    LinearLayout rlayInputComments;

    /**
     * -1 means no load has succeeded yet, in which case finish() sets no result.
     */
    private int replyCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_acti_comment);
        ButterKnife.bind(this);
        setToolbarTitle("");

        Intent intent = getIntent();
        // Without an intent or this extra, fileId stays null and is passed as is to the comment
        // requests.
        if (intent != null) {
            fileId = intent.getStringExtra(KEY_FILE_ID);
        }

        initViews();
        loadComments();
    }

    private void initViews() {
        recyclerLayout.setEmptyImage(R.drawable.cloud_ic_noreceive);
        recyclerLayout.setEmptyText("这里还没有人评论过");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        commentAdapter = new CommentAdapter(activity);
        commentAdapter.setListener(this);
        recyclerView.setAdapter(commentAdapter);

        btnSend.setOnClickListener(this);
        cetComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button's selected state tracks whether the input has any text, and
                // onClick uses that state to decide whether to send, so an empty input sends
                // nothing.
                if (s.length() > 0) {
                    btnSend.setSelected(true);
                } else {
                    btnSend.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadComments() {
        TransferClient.getInstance().getCloudFileApi().getComments(fileId, new HttpCallback2<RspComments>() {

            @Override
            public void onSuccess(RspComments rspComments) {
                // A null response clears the adapter's comments and still updates replyCount;
                // onFailure leaves both the list and replyCount unchanged.
                if (rspComments != null) {
                    commentAdapter.setComments(rspComments.getCommentlist());
                } else {
                    commentAdapter.setComments((List<HxComment>) null);
                }
                commentAdapter.notifyDataSetChanged();
                // Taken from the adapter after the new data is set, so the count follows the
                // latest successful load.
                replyCount = commentAdapter.getAdapterItemCount();
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }

        });
    }

    @Override
    public void onReceiveClick(View view, int position, HxComment comment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_comments", comment);
        bundle.putString(KEY_FILE_ID, fileId);
        IntentUtils.startActivityForResultWithBundle(this, ReceiveListActivity.class,
                bundle, REQUEST_CODE_REPLY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REPLY && resultCode == RESULT_OK) {
            loadComments();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Selected only while the input is non-empty, as set by the text watcher.
                if (v.isSelected()) {
                    String comment = cetComments.getText().toString();
                    TransferClient.getInstance().getCloudFileApi().sendComment(
                            fileId, comment, new HttpCallback<String>(activity) {
                                @Override
                                public void onSuccess(String respMsg) {
                                    ToastHelper.show(CommentListActivity.this.activity, R.drawable.cloud_ic_toast_done, "", Toast.LENGTH_SHORT);
                                    // Clearing the input also deselects the send button through
                                    // the watcher, and the reload fetches the updated list.
                                    cetComments.setText("");
                                    loadComments();
                                }

                                @Override
                                public void onFailure(int errorCode, String msg) {
                                    ToastHelper.show(CommentListActivity.this.activity, R.drawable.cloud_ic_toast_warning, "", Toast.LENGTH_SHORT);
                                }

                            });
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Sets RESULT_OK with the file id and count only after a load succeeded; otherwise the
        // caller gets the default result.
        if (replyCount >= 0) {
            Intent intent = new Intent();
            intent.putExtra(KEY_FILE_ID, fileId);
            intent.putExtra(KEY_REPLY_COUNT, replyCount);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onBackClick(View mLeftView) {
        // Hides the soft keyboard before the base back handling runs.
        ActivityUtils.hideSoftInput(this);
        super.onBackClick(mLeftView);
    }

}
