/*
 * Targets one enterprise record, its id appended verbatim to the path.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;

public class ReqOrgEnterprise extends ReqObject {

	public ReqOrgEnterprise(String id) {
		super("/grp/v1/orgenterprises/" + id);
	}

}
