/*
 * Builds a request whose only state is a fixed path with nopage=Y already in its query string.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;

/**
 * 获取组织机构信息
 */
public class ReqOrgclasses extends ReqObject {
	public ReqOrgclasses(){
		super("/grp/v1/orgclasses?nopage=Y");
	}
}
