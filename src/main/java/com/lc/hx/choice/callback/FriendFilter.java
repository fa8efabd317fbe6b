/*
 * Narrows a list of friends; it can also be refreshed.
 */
package com.lc.hx.choice.callback;

import com.lc.hx.transfer.entity.HxFriend;

import java.util.List;

public interface FriendFilter extends Refreshable{
    List<HxFriend> filterFriends(List<HxFriend> friends);
}
