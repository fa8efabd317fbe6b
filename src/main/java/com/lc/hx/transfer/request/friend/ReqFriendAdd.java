/*
 * Request for the "/grp/v1/actionrequests" path, which is passed to ReqObject at construction. It
 * carries four string fields: the action type, the target user id, a request text and where the
 * action came from.
 */
package com.lc.hx.transfer.request.friend;

import com.lc.common.http.ReqObject;

public class ReqFriendAdd
  extends ReqObject
{
  private String actiontype;
  private String touserid;
  private String reqtext;
  private String actionfrom;
  
  /**
   * The path is fixed for each instance; only the four fields vary between requests.
   */
  public ReqFriendAdd()
  {
    super("/grp/v1/actionrequests");
  }
  
  public String getActiontype()
  {
    return this.actiontype;
  }
  
  public void setActiontype(String actiontype)
  {
    this.actiontype = actiontype;
  }
  
  public String getTouserid()
  {
    return this.touserid;
  }
  
  public void setTouserid(String touserid)
  {
    this.touserid = touserid;
  }
  
  public String getReqtext()
  {
    return this.reqtext;
  }
  
  public void setReqtext(String reqtext)
  {
    this.reqtext = reqtext;
  }
  
  public String getActionfrom()
  {
    return this.actionfrom;
  }
  
  public void setActionfrom(String actionfrom)
  {
    this.actionfrom = actionfrom;
  }
}
