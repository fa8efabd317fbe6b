/*
 * Callback for updated friend ids and for loaded notification and friend lists.
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxNotify;

import java.util.List;

public interface FriendNotifyListener {

    public void onFriendIdsUpdated(List<String> friendIds);

    void onNotifiesLoaded(List<HxNotify> list);

    void onFriendsLoaded(List<HxFriend> list);
}
