/*
 * Reports a count, accepts a selection object and exposes a list of users.
 */
package com.lc.hx.choice.callback;

import com.lc.hx.transfer.entity.HxUser;

import java.util.List;

public interface UserSelectionSource {

    int getCount();

    void setSelection(Object selection);

    List<HxUser> getUsers();
}
