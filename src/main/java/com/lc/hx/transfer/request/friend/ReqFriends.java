/*
 * Request for the "/grp/v1/friends" path with an optional FilterAnd and a nopage flag.
 */
package com.lc.hx.transfer.request.friend;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

public class ReqFriends
  extends ReqObject
{
  private FilterAnd filter;
  /**
   * Starts as "Y" on every new instance; setNopage replaces it, and null is accepted.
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
  
  public ReqFriends()
  {
    super("/grp/v1/friends");
  }
}
