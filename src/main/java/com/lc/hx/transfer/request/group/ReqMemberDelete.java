/*
 * Request for the "/grp/v1/groupmembers" path whose body is a list of MemberDelete entries, each
 * holding a member id and a status.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;
import com.lc.common.model.IProguard;

import java.util.ArrayList;
import java.util.List;

public class ReqMemberDelete
  extends ReqObject
{
  private List<MemberDelete> data;
  
  public ReqMemberDelete()
  {
    super("/grp/v1/groupmembers");
  }
  
  public List<MemberDelete> getData()
  {
    return this.data;
  }
  
  public void setData(List<MemberDelete> data)
  {
    this.data = data;
  }
  
  public void addMember(MemberDelete delete)
  {
    // The list appears on the first addMember call. Until then, or until setData, getData returns
    // null.
    if (this.data == null) {
      this.data = new ArrayList();
    }
    this.data.add(delete);
  }
  
  public static class MemberDelete
    implements IProguard
  {
    private long id;
    private String status;
    
    public MemberDelete()
    {
      // Every new entry starts with status "D", so callers need only set the id unless they
      // override the status through setStatus. The id is a primitive long and stays 0 until set.
      this.status = "D";
    }
    
    public long getId()
    {
      return this.id;
    }
    
    public void setId(long id)
    {
      this.id = id;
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
}
