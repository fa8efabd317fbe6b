/*
 * Narrows a list of phone book entries; it can also be refreshed.
 */
package com.lc.hx.choice.callback;

import com.lc.hx.transfer.entity.HxPhoneBook;

import java.util.List;

public interface PhoneBookFilter extends Refreshable {
    List<HxPhoneBook> filterPhoneBooks(List<HxPhoneBook> phoneBooks);
}
