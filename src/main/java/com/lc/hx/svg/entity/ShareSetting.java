/*
 * Holds a share mode, which defaults to MODE_ALL, along with a button label, an integer flag
 * starting at 0, and a list of notes. Nothing in the class checks or interprets mode or flag.
 */
package com.lc.hx.svg.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareSetting implements Serializable {
    public static int MODE_ALL = 0;
    public static int MODE_ONE = 1;
    public static int MODE_NONE = 2;
    private int mode = MODE_ALL;
    private String label = "发送";
    private int flag = 0;
    private List<NoteItem> items;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<NoteItem> getItems() {
        return items;
    }

    public void setItems(List<NoteItem> items) {
        this.items = items;
    }

    /**
     * Creates the list on first use, so getItems returns null until an item is added or a list is
     * set.
     */
    public void addItem(NoteItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
