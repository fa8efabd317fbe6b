/*
 * Request to the serverwhiteboards path, which keeps its trailing slash, and carries only
 * folderid.
 */
package com.lc.hx.transfer.request.svg;

import com.lc.common.http.ReqObject;

/**
 * 获取服务器白板
 */
public class ReqBoard extends ReqObject {

	public ReqBoard() {
		super("/stg/v1/serverwhiteboards/");
	}

	private String folderid;

	public String getFolderid() {
		return folderid;
	}

	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}
}
