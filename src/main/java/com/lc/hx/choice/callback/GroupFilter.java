/*
 * Narrows a list of groups; it can also be refreshed.
 */
package com.lc.hx.choice.callback;

import com.lc.hx.transfer.entity.HxGroup;

import java.util.List;

public interface GroupFilter extends Refreshable {
    List<HxGroup> filterGroups(List<HxGroup> groups);
}
