/*
 * Holds a tab's title and its selected and unselected icon ints, and returns them through the a, b
 * and c methods of a_2; the fields are public and mutable.
 */
package com.lc.hx.base.tab;

import com.flyco.tablayout.a.a_2;

public class TabEntity implements a_2 {

    public int selectedIcon;
    public int unselectedIcon;
    public String title;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String a() {
        return title;
    }

    @Override
    public int b() {
        return selectedIcon;
    }

    @Override
    public int c() {
        return unselectedIcon;
    }
}
