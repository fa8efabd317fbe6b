/*
 * Plain data for one drawer row: a type flag plus an icon resource and a label. The no-argument
 * constructor builds a separator with no icon or text, and the two-argument constructor builds a
 * normal item.
 */
package com.lc.hx.home.entity;

public class DrawerItem {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SEPARATOR = 1;

    public int type;
    public int iconRes;
    public String text;

    public DrawerItem() {
        this(TYPE_SEPARATOR, 0, null);
    }

    public DrawerItem(int iconRes, String text) {
        this(TYPE_ITEM, iconRes, text);
    }

    public DrawerItem(int type, int iconRes, String text) {
        this.type = type;
        this.iconRes = iconRes;
        this.text = text;
    }

}
