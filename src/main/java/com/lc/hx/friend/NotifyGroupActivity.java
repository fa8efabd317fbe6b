package com.lc.hx.friend;

import android.os.Bundle;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.R;
import com.lc.hx.transfer.TransferClient;

/**
 * A request to join a group ("key_notify"): who asks for which group; accepting lets them in.
 */
public class NotifyGroupActivity extends NotifyFriendActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.frd_notify_group_title));
    }

    @Override
    protected String describe() {
        return notify.getGroupname() + "  " + (notify.getReqtext() == null ? "" : notify.getReqtext());
    }

    @Override
    protected void accept(HttpCallback2<String> callback) {
        TransferClient.getInstance().getFriendService().handleNotify(notify, callback);
    }
}
