/*
 * Request for the "/grp/v1/groups" path with an optional FilterAnd and a nopage flag, the same
 * shape as ReqFriends.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

public class ReqGroups
  extends ReqObject
{
  private FilterAnd filter;
  /**
   * Set to "Y" on each new instance until setNopage changes it.
   */
  private String nopage = "Y";
  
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
  
  public ReqGroups()
  {
    super("/grp/v1/groups");
  }
}
