/*
 * Shows one comment with its replies and sends new replies. loadReplies fetches the reply list by
 * file id and comment id and hands it to the adapter. A sent reply clears the field and reloads
 * the list. The replied flag, set on a successful send, decides in finish whether the caller gets
 * RESULT_OK.
 */
package com.lc.hx.preview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ClearEditText;
import com.lc.hx.preview.adapter.ReceiveAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxComment;
import com.lc.hx.transfer.request.cloud.RspReceives;

/**
 * The replies to one comment of a file ("key_comments", the file under "key_file_id"), and a field
 * to add one. A reply sent makes the comment list reload when this screen closes.
 */
public class ReceiveListActivity extends BaseActivity implements View.OnClickListener {

    private HxComment comment;
    private String fileId;
    private ReceiveAdapter adapter;
    private ClearEditText replyText;
    /**
     * Set after any successful reply and never cleared while the screen is open.
     */
    private boolean replied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_acti_receive);
        Intent intent = getIntent();
        comment = (HxComment) intent.getSerializableExtra("key_comments");
        // The file id is read under CommentListActivity's key.
        fileId = intent.getStringExtra(CommentListActivity.KEY_FILE_ID);
        setToolbarTitle(comment.getCreatername());
        ((TextView) findViewById(R.id.tv_content)).setText(comment.getContent());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReceiveAdapter(this);
        recyclerView.setAdapter(adapter);
        replyText = (ClearEditText) findViewById(R.id.cet_comments);
        findViewById(R.id.btn_send).setOnClickListener(this);
        loadReplies();
    }

    private void loadReplies() {
        // This load passes no activity to its callback, unlike the send below.
        TransferClient.getInstance().getCloudFileApi().listReplies(fileId, comment.getId(), new HttpCallback2<RspReceives>() {
            @Override
            public void onSuccess(RspReceives receives) {
                // A null response is handed on as a null list, and the adapter is told the whole
                // data set changed.
                adapter.setReceives(receives == null ? null : receives.getReplylist());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A blank or all-space reply is refused with a toast before any request is made.
        String content = replyText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            IntentUtils.showToast(this, getString(R.string.pre_reply_empty));
            return;
        }
        // The comment's id is passed for both id arguments that follow the file id.
        TransferClient.getInstance().getCloudFileApi().addReply(fileId, comment.getId(), comment.getId(), content, new HttpCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                // The field is cleared and the list reloaded only after the server has accepted
                // the reply.
                replied = true;
                replyText.setText("");
                loadReplies();
            }
        });
    }

    @Override
    public void finish() {
        // Because this runs on every close that goes through finish, RESULT_OK is set whenever at
        // least one reply went out.
        if (replied) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
