/*
 * Wraps a single list of HxReceive entries under the name replylist. The getter returns the stored
 * list reference, which stays null until it is set.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.model.IProguard;
import com.lc.hx.transfer.entity.HxReceive;

import java.util.List;

public class RspReceives
  implements IProguard
{
  private List<HxReceive> replylist;
  
  public List<HxReceive> getReplylist()
  {
    return this.replylist;
  }
  
  public void setReplylist(List<HxReceive> replylist)
  {
    this.replylist = replylist;
  }
}
