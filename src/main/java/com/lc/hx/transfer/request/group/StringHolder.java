/*
 * A mutable box for one String, null until setValue is called.
 */
package com.lc.hx.transfer.request.group;

public class StringHolder
{
  private String value;
  
  public String getValue()
  {
    return this.value;
  }
  
  public void setValue(String value)
  {
    this.value = value;
  }
}
