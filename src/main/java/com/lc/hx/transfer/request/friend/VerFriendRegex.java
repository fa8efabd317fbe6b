/*
 * Holds one string, fver, with a plain getter and setter and no checks.
 */
package com.lc.hx.transfer.request.friend;

import com.lc.common.model.IProguard;

public class VerFriendRegex
  implements IProguard
{
  private String fver;
  
  public String getFver()
  {
    return this.fver;
  }
  
  public void setFver(String fver)
  {
    this.fver = fver;
  }
}
