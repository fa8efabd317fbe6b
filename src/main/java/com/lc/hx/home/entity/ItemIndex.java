package com.lc.hx.home.entity;

/**
 * A list entry with a view type and a title; index rows show the title as a section heading.
 */
public class ItemIndex {

    private int itemType;
    private String itemTitle;

    public ItemIndex(int itemType, String itemTitle) {
        this.itemType = itemType;
        this.itemTitle = itemTitle;
    }

    public int getItemType() {
        return itemType;
    }

    public String getItemTitle() {
        return itemTitle;
    }
}
