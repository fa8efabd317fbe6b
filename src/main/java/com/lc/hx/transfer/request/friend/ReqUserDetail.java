/*
 * Same path and shape as ReqFriendQuery: "/sso/v1/users" with a single FilterAnd that is null
 * until setFilter is called.
 */
package com.lc.hx.transfer.request.friend;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

public class ReqUserDetail
  extends ReqObject
{
  private FilterAnd filter;
  
  public ReqUserDetail()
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
