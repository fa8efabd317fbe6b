/*
 * Models the reply to opening a file: a result string plus a list of per-page entries. Each
 * Pagelist entry carries its page number, three URL strings, and lists of the nested Comments and
 * Svgs types, which hold no fields of their own.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.model.IProguard;

import java.util.List;

public class RspOpenFile
  implements IProguard
{
  private List<Pagelist> pagelist;
  /**
   * The result is stored exactly as received; nothing here checks or interprets its value.
   */
  private String result;
  
  public List<Pagelist> getPagelist()
  {
    return this.pagelist;
  }
  
  public void setPagelist(List<Pagelist> pagelist)
  {
    this.pagelist = pagelist;
  }
  
  public String getResult()
  {
    return this.result;
  }
  
  public void setResult(String result)
  {
    this.result = result;
  }
  
  public static class Pagelist
    implements IProguard
  {
    private List<Comments> comments;
    private String middleurl;
    /**
     * This is a boxed Integer, so a page whose number was never set reads back as null rather than
     * 0. Unboxing it without a check throws NullPointerException.
     */
    private Integer page;
    private String smallurl;
    private String srcurl;
    private List<Svgs> svgs;
    
    public String getSmallurl()
    {
      return this.smallurl;
    }
    
    public void setSmallurl(String smallurl)
    {
      this.smallurl = smallurl;
    }
    
    public List<Comments> getComments()
    {
      return this.comments;
    }
    
    public void setComments(List<Comments> comments)
    {
      this.comments = comments;
    }
    
    public String getSrcurl()
    {
      return this.srcurl;
    }
    
    public void setSrcurl(String srcurl)
    {
      this.srcurl = srcurl;
    }
    
    public List<Svgs> getSvgs()
    {
      return this.svgs;
    }
    
    public void setSvgs(List<Svgs> svgs)
    {
      this.svgs = svgs;
    }
    
    public String getMiddleurl()
    {
      return this.middleurl;
    }
    
    public void setMiddleurl(String middleurl)
    {
      this.middleurl = middleurl;
    }
    
    public Integer getPage()
    {
      return this.page;
    }
    
    public void setPage(Integer page)
    {
      this.page = page;
    }
    
    class Comments
      implements IProguard
    {
      Comments() {}
    }
    
    class Svgs
      implements IProguard
    {
      Svgs() {}
    }
  }
}
