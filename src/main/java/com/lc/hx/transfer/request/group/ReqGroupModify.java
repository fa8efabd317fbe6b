/*
 * Request for the "/grp/v1/groups" path carrying the group fields to set: name, avatar, a gbbl
 * string, an admin id, an admin-check string and a status. Every field stays null until its setter
 * is called.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;

public class ReqGroupModify
  extends ReqObject
{
  private String gname;
  private String gavatar;
  private String gbbl;
  /**
   * Unlike the String fields, the admin id is a boxed Long and can be null. Unboxing an unset
   * value into a long throws NullPointerException.
   */
  private Long gadmin;
  private String gadmincheck;
  private String status;
  
  public ReqGroupModify()
  {
    super("/grp/v1/groups");
  }
  
  public String getGname()
  {
    return this.gname;
  }
  
  public void setGname(String gname)
  {
    this.gname = gname;
  }
  
  public String getGavatar()
  {
    return this.gavatar;
  }
  
  public void setGavatar(String gavatar)
  {
    this.gavatar = gavatar;
  }
  
  public String getGbbl()
  {
    return this.gbbl;
  }
  
  public void setGbbl(String gbbl)
  {
    this.gbbl = gbbl;
  }
  
  public Long getGadmin()
  {
    return this.gadmin;
  }
  
  public void setGadmin(Long gadmin)
  {
    this.gadmin = gadmin;
  }
  
  public String getGadmincheck()
  {
    return this.gadmincheck;
  }
  
  public void setGadmincheck(String gadmincheck)
  {
    this.gadmincheck = gadmincheck;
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
