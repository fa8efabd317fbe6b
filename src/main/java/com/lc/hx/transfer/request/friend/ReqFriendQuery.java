/*
 * Request for the "/sso/v1/users" path whose only payload is a FilterAnd. The filter stays null
 * until setFilter supplies one.
 */
package com.lc.hx.transfer.request.friend;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

public class ReqFriendQuery
  extends ReqObject
{
  private FilterAnd filter;
  
  public ReqFriendQuery()
  {
    super("/sso/v1/users");
  }
  
  public FilterAnd getFilter()
  {
    return this.filter;
  }
  
  public void setFilter(FilterAnd filter)
  {
    this.filter = filter;
  }
}
