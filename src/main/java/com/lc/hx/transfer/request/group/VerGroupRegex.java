/*
 * Holds one string, gver, with a plain getter and setter and no checks.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.model.IProguard;

public class VerGroupRegex
  implements IProguard
{
  private String gver;
  
  public String getGver()
  {
    return this.gver;
  }
  
  public void setGver(String gver)
  {
    this.gver = gver;
  }
}
