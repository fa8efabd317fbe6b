package com.lc.hx.friend;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.transfer.TransferClient;

/**
 * A request to join a group ("key_notify"): who asks for which group; accepting lets them in.
 */
public class NotifyGroupActivity extends NotifyFriendActivity {

    @Override
    protected String describe() {
        return notify.getGroupname() + "  " + (notify.getReqtext() == null ? "" : notify.getReqtext());
    }

    @Override
    protected void accept(HttpCallback2<String> callback) {
        TransferClient.getInstance().getGroupManager().handleNotify(notify, callback);
    }
}
