package com.lc.hx.friend.util;

import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Index letters of the side bar: the first letters of a sorted list, each once, in list order.
 */
public class FriendLetterUtil {

    /** Friends, members, users or phone book entries. */
    public static String[] getLetters(List<?> items) {
        List<String> letters = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                String letter = letterOf(item);
                if (letter != null && letter.length() > 0 && !letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        }
        return letters.toArray(new String[letters.size()]);
    }

    public static String[] buildFriendLetters(List<HxFriend> friends) {
        return getLetters(friends);
    }

    public static String[] buildPhoneBookLetters(List<HxPhoneBook> phoneBooks) {
        return getLetters(phoneBooks);
    }

    private static String letterOf(Object item) {
        if (item instanceof HxFriend) {
            return ((HxFriend) item).getFirstLetter();
        } else if (item instanceof HxMember) {
            return ((HxMember) item).getFirstLetter();
        } else if (item instanceof HxUser) {
            return ((HxUser) item).getFirstLetter();
        } else if (item instanceof HxPhoneBook) {
            // The phone book keeps its index letter as the keyword.
            return ((HxPhoneBook) item).getKeyword();
        }
        return null;
    }
}
