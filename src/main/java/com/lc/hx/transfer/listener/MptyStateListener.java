package com.lc.hx.transfer.listener;

import com.lc.hx.transfer.entity.HxMptyUser;
import com.lc.hx.transfer.sync.MptyListener;

import java.util.List;

/**
 * MptyListener under the names the call log screen implements: start, member change and end of a
 * multi-party call, each with the call's confid.
 */
public interface MptyStateListener extends MptyListener {

    void onMptyStart(String confid);

    void onMptyMemberChanged(String confid, List<HxMptyUser> users);

    void onMptyEnd(String confid);

    @Override
    default void onMptyStarted(String confid) {
        onMptyStart(confid);
    }

    @Override
    default void onMptyMembersChanged(String confid, List<HxMptyUser> users) {
        onMptyMemberChanged(confid, users);
    }

    @Override
    default void onMptyEnded(String confid) {
        onMptyEnd(confid);
    }
}
