/*
 * Same ordering as PhoneBookComparator, applied to SortModel index strings: "☆" first, "#" last,
 * the rest by String.compareTo.
 */
package com.lc.hx.base.view.sort;

import java.util.Comparator;

public class SortModelComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        SortModel s1 = (SortModel) o1;
        SortModel s2 = (SortModel) o2;
        return compareIndex(s1, s2);
    }

    public int compareIndex(SortModel s1, SortModel s2) {
        // Equal indexes return 0 before the special cases, so two "#" items compare equal rather
        // than each claiming to sort last.
        int comp = s1.getIndex().compareTo(s2.getIndex());
        if (comp == 0) {
            return comp;
        }

        //不论正序逆序，都应保持 ☆ 在最前面
        if ("☆".equals(s1.getIndex())) {
            return -1;
        }

        if ("#".equals(s1.getIndex())) {
            return 1;
        }

        if ("☆".equals(s2.getIndex())) {
            return 1;
        }

        if ("#".equals(s2.getIndex())) {
            return -1;
        }

        return comp;
    }
}
