/*
 * Wraps the full list of group names taken from a settings entry. It only stores the list, which
 * may be null.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;
import java.util.List;

/**
 * 好友/群分组 (设置项 infobody)
 */
public class HxLabel implements IProguard {

    private List<String> allname; // 全部分组名

    public List<String> getAllname() {
        return allname;
    }

    public void setAllname(List<String> allname) {
        this.allname = allname;
    }
}
