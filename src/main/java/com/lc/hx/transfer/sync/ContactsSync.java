package com.lc.hx.transfer.sync;

public class ContactsSync {
}
