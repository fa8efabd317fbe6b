/*
 * Callbacks for one groundid: it starts, its HxMptyUser list changes, and it ends.
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxMptyUser;

import java.util.List;

public interface MptyListener {

    void onMptyStarted(String groundid);

    void onMptyMembersChanged(String groundid, List<HxMptyUser> users);

    void onMptyEnded(String groundid);

}
