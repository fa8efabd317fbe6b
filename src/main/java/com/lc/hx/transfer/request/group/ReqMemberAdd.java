/*
 * Request for the "/grp/v1/groupmembers" path whose body is a list of MemberAdd pairs, each
 * holding a group id and a user id.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;
import com.lc.common.model.IProguard;

import java.util.ArrayList;
import java.util.List;

public class ReqMemberAdd
  extends ReqObject
{
  private List<MemberAdd> data;
  
  public ReqMemberAdd()
  {
    super("/grp/v1/groupmembers");
  }
  
  public List<MemberAdd> getData()
  {
    return this.data;
  }
  
  public void setData(List<MemberAdd> data)
  {
    this.data = data;
  }
  
  public void addMember(MemberAdd add)
  {
    // Creates the list on the first add. Before that, getData returns null unless setData was
    // called.
    if (this.data == null) {
      this.data = new ArrayList();
    }
    this.data.add(add);
  }
  
  public static class MemberAdd
    implements IProguard
  {
    /**
     * These are primitive longs, so an id that was never set reads back as 0, not null.
     */
    private long groupid;
    private long userid;
    
    public long getGroupid()
    {
      return this.groupid;
    }
    
    public void setGroupid(long groupid)
    {
      this.groupid = groupid;
    }
    
    public long getUserid()
    {
      return this.userid;
    }
    
    public void setUserid(long userid)
    {
      this.userid = userid;
    }
  }
}
