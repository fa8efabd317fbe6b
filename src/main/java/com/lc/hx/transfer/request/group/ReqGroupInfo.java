/*
 * Request tied to the "/grp/v1/groups" path, declaring a FilterAnd field and nothing else.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

public class ReqGroupInfo
  extends ReqObject
{
  private FilterAnd filter;
  
  public ReqGroupInfo()
  {
    super("/grp/v1/groups");
  }
}
