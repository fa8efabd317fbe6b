/*
 * Request for the "/grp/v1/friends" path carrying only a status string, which stays null until
 * setStatus is called.
 */
package com.lc.hx.transfer.request.friend;

import com.lc.common.http.ReqObject;

public class ReqFriendModify
  extends ReqObject
{
  private String status;
  
  public ReqFriendModify()
  {
    super("/grp/v1/friends");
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
