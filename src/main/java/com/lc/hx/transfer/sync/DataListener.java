/*
 * Callback contract with three methods, each receiving a list of synced groups, notifies or
 * members.
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxNotify;

import java.util.List;

public interface DataListener {

    void onGroups(List<HxGroup> groups);

    void onNotifies(List<HxNotify> notifies);

    void onMembers(List<HxMember> members);
}
