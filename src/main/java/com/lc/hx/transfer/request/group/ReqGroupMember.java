/*
 * Request for the "/grp/v1/groupmembers" path with an optional FilterAnd, a nopage flag and a
 * clientgroupids string.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

public class ReqGroupMember
  extends ReqObject
{
  private FilterAnd filter;
  /**
   * Defaults to "Y" on each new instance; only setNopage changes it.
   */
  private String nopage = "Y";
  /**
   * Held as a single String; nothing here splits, trims or validates it.
   */
  private String clientgroupids;
  
  public ReqGroupMember()
  {
    super("/grp/v1/groupmembers");
  }
  
  public FilterAnd getFilter()
  {
    return this.filter;
  }
  
  public void setFilter(FilterAnd filter)
  {
    this.filter = filter;
  }
  
  public String getNopage()
  {
    return this.nopage;
  }
  
  public void setNopage(String nopage)
  {
    this.nopage = nopage;
  }
  
  public String getClientgroupids()
  {
    return this.clientgroupids;
  }
  
  public void setClientgroupids(String clientgroupids)
  {
    this.clientgroupids = clientgroupids;
  }
}
