/*
 * Shows a request notice passed in the intent under "key_notify" and lets the user accept or
 * refuse it. onCreate fills in the avatar, the name and the describe() line, and then showState
 * sets the accept button from the notice's isOpr flag. Subclasses change the text and the accept
 * call by overriding describe() and accept(). Refusing deletes the notice and closes the screen,
 * while accepting waits for the callback and then marks the notice handled in place.
 */
package com.lc.hx.friend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxNotify;

/**
 * A friend request ("key_notify"): who asks and their message. Accepting answers the request,
 * refusing deletes the notice; both return RESULT_OK.
 */
public class NotifyFriendActivity extends BaseActivity implements View.OnClickListener {

    protected HxNotify notify;
    private TextView acceptView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_notify);
        setToolbarTitle(getString(R.string.frd_notify_title));
        notify = (HxNotify) getIntent().getSerializableExtra("key_notify");

        AppHelper.loadCircleAvatar(activity, (CircleImageView) findViewById(R.id.img_avatar), notify.getAvatar(),
                AppHelper.passThrough(notify.getUsername()));
        ((TextView) findViewById(R.id.tv_name)).setText(notify.getUsername());
        ((TextView) findViewById(R.id.tv_reason)).setText(describe());
        acceptView = (TextView) findViewById(R.id.tv_accept);
        acceptView.setOnClickListener(this);
        findViewById(R.id.tv_refuse).setOnClickListener(this);
        // This must run after acceptView is assigned, so that a notice already handled (isOpr 1)
        // opens with the button disabled and relabelled.
        showState();
    }

    /** The line under the name. */
    protected String describe() {
        return notify.getReqtext();
    }

    private void showState() {
        boolean done = notify.getIsOpr() == 1;
        acceptView.setEnabled(!done);
        acceptView.setText(done ? R.string.frd_notify_accepted : R.string.frd_notify_accept);
    }

    /**
     * This is the hook a subclass overrides to send the acceptance through another service; the
     * screen reacts only through the callback.
     */
    protected void accept(HttpCallback2<String> callback) {
        TransferClient.getInstance().getMessageManager().acceptRequest(notify, callback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_refuse) {
            // No callback is passed here, so the screen closes with RESULT_OK right after the call
            // returns.
            TransferClient.getInstance().getNotifyManager().deleteNotify(notify.getActionrequestid());
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        accept(new HttpCallback<String>(activity) {
            @Override
            public void onSuccess(String result) {
                // Marking the local copy handled lets showState disable the button without
                // reloading anything; the screen stays open with RESULT_OK already set.
                notify.setIsOpr(1);
                showState();
                setResult(Activity.RESULT_OK);
            }
        });
    }
}
