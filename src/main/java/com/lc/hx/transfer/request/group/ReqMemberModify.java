/*
 * Request for the "/grp/v1/groupmembers" path carrying only a status string, which is null until
 * setStatus is called.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;

public class ReqMemberModify
  extends ReqObject
{
  private String status;
  
  public ReqMemberModify()
  {
    super("/grp/v1/groupmembers");
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  public void setStatus(String status)
  {
    this.status = status;
  }
}
