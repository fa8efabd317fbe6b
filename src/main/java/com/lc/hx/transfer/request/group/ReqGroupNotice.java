/*
 * Request for the "/grp/v1/groupnotices" path with a FilterAnd plus sort and paging fields. The
 * constructor presets the sort and paging values. The two-argument setFilter builds the filter
 * entry by entry, while the one-argument form replaces it outright.
 */
package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

public class ReqGroupNotice
  extends ReqObject
{
  private FilterAnd filter;
  private String sort;
  private Integer pageindex;
  private Integer rowcount;
  
  public ReqGroupNotice()
  {
    super("/grp/v1/groupnotices");
    // Defaults are sort "-id", page index 1 and 30 rows. Each setter can replace them, null
    // included.
    this.sort = "-id";
    this.pageindex = Integer.valueOf(1);
    this.rowcount = Integer.valueOf(30);
  }
  
  public FilterAnd getFilter()
  {
    return this.filter;
  }
  
  public void setFilter(FilterAnd filter)
  {
    this.filter = filter;
  }
  
  public String getSort()
  {
    return this.sort;
  }
  
  public void setSort(String sort)
  {
    this.sort = sort;
  }
  
  public Integer getPageindex()
  {
    return this.pageindex;
  }
  
  public void setPageindex(Integer pageindex)
  {
    this.pageindex = pageindex;
  }
  
  public Integer getRowcount()
  {
    return this.rowcount;
  }
  
  public void setRowcount(Integer rowcount)
  {
    this.rowcount = rowcount;
  }
  
  // Adds a group filter and, when given, an id filter with a "-" prefix.
  public void setFilter(String groupid, String notid)
  {
    // Creates the FilterAnd only if none exists. An existing filter, including one given to
    // setFilter(FilterAnd), receives the new entries through addList instead of being replaced.
    if (this.filter == null) {
      this.filter = new FilterAnd();
    }
    Map<String, String> first = new HashMap();
    first.put("groupid", groupid);
    this.filter.addList(first);
    // A null notid adds no id entry. For example, setFilter("5", "9") adds {groupid=5} and then
    // {id=-9}, while setFilter("5", null) adds only {groupid=5}.
    if (notid != null)
    {
      Map<String, String> last = new HashMap();
      last.put("id", "-" + notid);
      this.filter.addList(last);
    }
  }
}
