/*
 * Narrows a list of orgs; it can also be refreshed.
 */
package com.lc.hx.choice.callback;

import com.lc.hx.transfer.entity.HxOrg;

import java.util.List;

public interface OrgFilter extends Refreshable{
    List<HxOrg> filterOrgs(List<HxOrg> orgs);
}
