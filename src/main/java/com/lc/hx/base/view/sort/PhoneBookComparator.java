/*
 * Orders HxPhoneBook entries by keyword, with "☆" before all others, "#" after all others, and the
 * rest by String.compareTo.
 */
package com.lc.hx.base.view.sort;

import com.lc.hx.transfer.entity.HxPhoneBook;

import java.util.Comparator;

public class PhoneBookComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        HxPhoneBook s1 = (HxPhoneBook) o1;
        HxPhoneBook s2 = (HxPhoneBook) o2;
        return compareKeyword(s1, s2);
    }

    public int compareKeyword(HxPhoneBook s1, HxPhoneBook s2) {
        // Equal keywords return 0 first, so two "☆" compare equal. Otherwise the special keys win:
        // "#" against "A" gives 1, and "A" against "☆" gives 1.
        int comp = s1.getKeyword().compareTo(s2.getKeyword());
        if (comp == 0) {
            return comp;
        }

        if ("☆".equals(s1.getKeyword())) {
            return -1;
        }

        if ("#".equals(s1.getKeyword())) {
            return 1;
        }

        if ("☆".equals(s2.getKeyword())) {
            return 1;
        }

        if ("#".equals(s2.getKeyword())) {
            return -1;
        }

        return comp;
    }
}
