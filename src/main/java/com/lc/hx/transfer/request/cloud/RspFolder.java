/*
 * Holds one folder listing as plain data: the folder's own id, name, parent name and owner, lists
 * of child folders, files, share entries and access entries, and two share-related strings. Every
 * field starts null and is filled only through its setter. Each getter returns the stored
 * reference itself, so a list returned here is the same object the setter received.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.model.IProguard;
import com.lc.hx.transfer.entity.HxAccessInfo;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.entity.HxShareInfo;

import java.util.List;

public class RspFolder
  implements IProguard
{
  /**
   * The four list fields keep whatever list object was passed in, including null. Nothing here
   * substitutes an empty list, so callers iterating them should check for null first.
   */
  private List<HxFolderInfo> folders;
  private String parentname;
  private String foldername;
  private List<HxShareInfo> share;
  private String owner;
  private List<HxFileInfo> files;
  /**
   * The folder id is kept as a String, so no parsing or range check happens on it.
   */
  private String folderid;
  private String shareIDname;
  private String shareIDfrom;
  private List<HxAccessInfo> accessInfos;
  
  public List<HxFolderInfo> getFolders()
  {
    return this.folders;
  }
  
  public void setFolders(List<HxFolderInfo> folders)
  {
    this.folders = folders;
  }
  
  public String getParentname()
  {
    return this.parentname;
  }
  
  public void setParentname(String parentname)
  {
    this.parentname = parentname;
  }
  
  public String getFoldername()
  {
    return this.foldername;
  }
  
  public void setFoldername(String foldername)
  {
    this.foldername = foldername;
  }
  
  public List<HxShareInfo> getShare()
  {
    return this.share;
  }
  
  public void setShare(List<HxShareInfo> share)
  {
    this.share = share;
  }
  
  public String getOwner()
  {
    return this.owner;
  }
  
  public void setOwner(String owner)
  {
    this.owner = owner;
  }
  
  public List<HxFileInfo> getFiles()
  {
    return this.files;
  }
  
  public void setFiles(List<HxFileInfo> files)
  {
    this.files = files;
  }
  
  public String getFolderid()
  {
    return this.folderid;
  }
  
  public void setFolderid(String folderid)
  {
    this.folderid = folderid;
  }
  
  public String getShareIDname()
  {
    return this.shareIDname;
  }
  
  public void setShareIDname(String shareIDname)
  {
    this.shareIDname = shareIDname;
  }
  
  public String getShareIDfrom()
  {
    return this.shareIDfrom;
  }
  
  public void setShareIDfrom(String shareIDfrom)
  {
    this.shareIDfrom = shareIDfrom;
  }
  
  public List<HxAccessInfo> getAccessInfos()
  {
    return this.accessInfos;
  }
  
  public void setAccessInfos(List<HxAccessInfo> accessInfos)
  {
    this.accessInfos = accessInfos;
  }
}
