/*
 * Carries a conference id and a layout name for a layout-change request whose path is fixed in the
 * constructor; neither field has a default.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

public class ReqVideoLayout extends ReqObject {
	private String confid;
	private String vlayout;
	
	public ReqVideoLayout() {
		super("/mtc/v1/confvlayoutmodifys");
	}

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}

	public String getVlayout() {
		return vlayout;
	}

	public void setVlayout(String vlayout) {
		this.vlayout = vlayout;
	}
}
