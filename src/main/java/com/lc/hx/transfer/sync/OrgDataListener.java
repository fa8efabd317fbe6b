/*
 * Callback interface with one method each for lists of HxOrg, HxOrgMember and HxNotify.
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;

import java.util.List;

public interface OrgDataListener {

    void onOrgs(List<HxOrg> res);

    void onMembers(List<HxOrgMember> res);

    void onNotifies(List<HxNotify> data);
}
