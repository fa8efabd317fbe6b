/*
 * Holds one string, gmver, with a plain getter and setter and no checks.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.model.IProguard;

public class VerMemberRegex
  implements IProguard
{
  private String gmver;
  
  public String getGmver()
  {
    return this.gmver;
  }
  
  public void setGmver(String gmver)
  {
    this.gmver = gmver;
  }
}
