/*
 * Request for the "/grp/v1/groupmembers" path whose body is a list of ScanAdd entries. Each entry
 * holds a group id, a user id, the user it came from and an action source, all as strings. Entries
 * are collected one at a time with scanAddMember or given all at once through setData.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;
import com.lc.common.model.IProguard;

import java.util.ArrayList;
import java.util.List;

public class ReqGroupScan
  extends ReqObject
{
  private List<ScanAdd> data;
  
  public ReqGroupScan()
  {
    super("/grp/v1/groupmembers");
  }
  
  public List<ScanAdd> getData()
  {
    return this.data;
  }
  
  public void setData(List<ScanAdd> data)
  {
    this.data = data;
  }
  
  public void scanAddMember(ScanAdd scan)
  {
    // The list is created on the first add, so getData returns null until then. After setData, new
    // entries go into the very list the caller passed in.
    if (this.data == null) {
      this.data = new ArrayList();
    }
    this.data.add(scan);
  }
  
  public static class ScanAdd
    implements IProguard
  {
    private String groupid;
    private String userid;
    private String useridfrom;
    private String actionfrom;
    
    public String getGroupid()
    {
      return this.groupid;
    }
    
    public void setGroupid(String groupid)
    {
      this.groupid = groupid;
    }
    
    public String getUserid()
    {
      return this.userid;
    }
    
    public void setUserid(String userid)
    {
      this.userid = userid;
    }
    
    public String getUseridfrom()
    {
      return this.useridfrom;
    }
    
    public void setUseridfrom(String useridfrom)
    {
      this.useridfrom = useridfrom;
    }
    
    public String getActionfrom()
    {
      return this.actionfrom;
    }
    
    public void setActionfrom(String actionfrom)
    {
      this.actionfrom = actionfrom;
    }
  }
}
