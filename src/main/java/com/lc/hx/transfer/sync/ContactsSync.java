/*
 * Reads the device contacts through the ContentResolver into the phone book table, then sends all
 * stored numbers to the server in one request and stores the users it returns. syncPhoneBooks and
 * refreshLocal each run on a new thread and notify the listeners once they finish, whether or not
 * they failed. saveContact writes one contact to the device in a single batch, finds its new
 * contact id by reading the device again, and then stores it in the table. Listeners are the only
 * shared state, and they are called through TransferClient.post.
 */
package com.lc.hx.transfer.sync;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpManager;
import com.lc.common.util.LogUtils;
import com.lc.hx.db.dao.PhoneBookDao;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxUserState;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.phone.ReqQueryUserState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the phone's address book and the local phone book table (PhoneBookDao) in step: reads the
 * device contacts, asks the server which numbers belong to users, and writes contacts back to the
 * device. Listeners are told on the main thread after each sync.
 */
public class ContactsSync {
    private static final String TAG = "ContactsSync";

    /**
     * Iterating a synchronized list needs the caller to lock the list itself, which is why
     * notifyListeners synchronizes on it.
     */
    private final List<Refreshable> listeners = Collections.synchronizedList(new ArrayList<Refreshable>());

    /**
     * A listener that is already registered, as judged by equals, is not added a second time.
     */
    public void addListener(Refreshable listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Refreshable listener) {
        listeners.remove(listener);
    }

    /**
     * Called by init: without the contacts permission nothing is read.
     */
    public void importContacts() {
        // With no context or no permission, nothing is read and the listeners are not notified.
        Context context = TransferClient.getInstance().getContext();
        if (context != null && context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            syncPhoneBooks();
        }
    }

    /**
     * Reads every device contact into the phone book table, then matches the numbers with users.
     */
    public void syncPhoneBooks() {
        // The caller returns at once and the work runs on a thread started for this call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PhoneBookDao dao = new PhoneBookDao();
                    // Passing null reads every contact on the device, not only those with a given
                    // name.
                    for (HxPhoneBook book : readDeviceContacts(null)) {
                        dao.addPhoneBook(book, 0);
                    }
                    matchUsers();
                } catch (Exception e) {
                    LogUtils.error(TAG, "sync error " + e.getMessage());
                }
                // This runs after the try block, so listeners refresh even when reading or
                // matching threw.
                notifyListeners();
            }
        }).start();
    }

    /**
     * Matches the stored numbers with users again, without reading the device.
     */
    public void refreshLocal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    matchUsers();
                } catch (Exception e) {
                    LogUtils.error(TAG, "refresh error " + e.getMessage());
                }
                notifyListeners();
            }
        }).start();
    }

    public List<HxPhoneBook> getPhoneBooks() {
        return new PhoneBookDao().listAll();
    }

    public HxPhoneBook queryPhoneBook(String pcontactid) {
        return new PhoneBookDao().getPhoneBook(pcontactid);
    }

    public HxPhoneBook findPhoneBook(String phone) {
        return new PhoneBookDao().findByPhone(phone);
    }

    /**
     * Does the same lookup as findPhoneBook.
     */
    public HxPhoneBook findPhoneBookByTel(String tel) {
        return findPhoneBook(tel);
    }

    /**
     * The device contact that was saved for this user (saveflag), or -1.
     */
    public int getContactId(String userId) {
        // Scans every stored book, and the first one whose saveflag equals userId wins.
        List<HxPhoneBook> books = getPhoneBooks();
        if (books != null && userId != null) {
            for (HxPhoneBook book : books) {
                if (userId.equals(book.getSaveflag()) && !TextUtils.isEmpty(book.getPcontactid())) {
                    // A pcontactid that is not numeric throws NumberFormatException out of this
                    // method.
                    return Integer.parseInt(book.getPcontactid());
                }
            }
        }
        return -1;
    }

    /**
     * Writes the contact to the device (a new one when it has no pcontactid, else its data rows
     * are replaced) and stores it in the phone book table. notify also tells the listeners.
     */
    public boolean saveContact(HxPhoneBook book, boolean notify) {
        try {
            // A null context throws here, and the catch below turns that into a false result.
            ContentResolver resolver = TransferClient.getInstance().getContext().getContentResolver();
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // -1 means that no existing raw contact was found, so a new one is inserted.
            long rawId = -1;
            if (!TextUtils.isEmpty(book.getPcontactid())) {
                // The stored id is a contact id, and the batch needs the id of its raw contact, so
                // the first raw contact found for it is used.
                rawId = findRawContactId(resolver, book.getPcontactid());
            }
            if (rawId < 0) {
                // This insert must stay at index 0 of the batch, because every data row for a new
                // contact back-references the id it produces.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            } else {
                // All existing data rows are removed and written again from the book, so any field
                // missing from the book disappears from the device.
                ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{"" + rawId}).build());
            }
            // addRow skips null or empty values, so an empty name adds no name row.
            addRow(ops, rawId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME, book.getPname());
            if (book.getTels() != null) {
                for (HxPhoneKind tel : book.getTels()) {
                    addRow(ops, rawId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, tel.getPhone());
                }
            }
            addRows(ops, rawId, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, book.getEmails());
            addRows(ops, rawId, CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.Website.URL, book.getUrls());
            addRows(ops, rawId, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                    CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, book.getAddresses());
            // One organization row is written if any of the three fields is set, and the others go
            // in as empty values.
            if (!TextUtils.isEmpty(book.getCompany()) || !TextUtils.isEmpty(book.getJob()) || !TextUtils.isEmpty(book.getDepartment())) {
                ContentProviderOperation.Builder org = dataRow(rawId, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Organization.COMPANY, book.getCompany())
                        .withValue(CommonDataKinds.Organization.DEPARTMENT, book.getDepartment())
                        .withValue(CommonDataKinds.Organization.TITLE, book.getJob());
                ops.add(org.build());
            }
            // Every insert and delete is applied in one batch.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            // The new id is taken from the last contact with the same display name, which is the
            // one with the highest contact id. For example, if contacts 12 and 40 are both named
            // "Ann", 40 is used. A null name reads every contact, so the last contact on the
            // device is used.
            if (TextUtils.isEmpty(book.getPcontactid())) {
                List<HxPhoneBook> created = readDeviceContacts(book.getPname());
                if (!created.isEmpty()) {
                    book.setPcontactid(created.get(created.size() - 1).getPcontactid());
                }
            }
            // The book is stored even when no new id was found.
            new PhoneBookDao().addPhoneBook(book, 0);
        } catch (Exception e) {
            LogUtils.error(TAG, "save contact error " + e.getMessage());
            // On failure the listeners are not notified, whatever notify says.
            return false;
        }
        if (notify) {
            notifyListeners();
        }
        return true;
    }

    public boolean saveToContacts(HxPhoneBook book, boolean notify) {
        return saveContact(book, notify);
    }

    public boolean updatePhoneBook(HxPhoneBook book, boolean notify) {
        return saveContact(book, notify);
    }

    private void notifyListeners() {
        TransferClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // refresh must not add or remove listeners, because the loop is still iterating
                // the list while holding its lock.
                synchronized (listeners) {
                    for (Refreshable listener : listeners) {
                        listener.refresh();
                    }
                }
            }
        });
    }

    /**
     * Asks the server which of the stored numbers belong to users and stores those users.
     */
    private void matchUsers() throws Exception {
        List<HxPhoneBook> books = getPhoneBooks();
        // With nothing stored, no request is sent.
        if (books == null || books.isEmpty()) {
            return;
        }
        StringBuilder utels = new StringBuilder();
        for (HxPhoneBook book : books) {
            if (book.getTels() != null) {
                for (HxPhoneKind tel : book.getTels()) {
                    if (!TextUtils.isEmpty(tel.getPhone())) {
                        // Numbers are joined with commas and no separator comes before the first,
                        // e.g. "13800000000,13900000000". Empty numbers are skipped, but the same
                        // number in two books is sent twice.
                        utels.append(utels.length() > 0 ? "," : "").append(tel.getPhone());
                    }
                }
            }
        }
        ReqQueryUserState req = new ReqQueryUserState();
        req.setUtels(utels.toString());
        // Any exception goes up to the thread that called this, where it is logged.
        PageResult<HxUserState> result = HttpManager.postSync2(req, new TypeReference<PageResult<HxUserState>>() {
        }.getType());
        // A missing result or a missing data list leaves the stored users as they are.
        if (result != null && result.getData() != null) {
            new PhoneBookDao().addUserStates(result.getData());
        }
    }

    /**
     * The device contacts, optionally only those with this display name, in contact id order.
     */
    private List<HxPhoneBook> readDeviceContacts(String name) {
        ContentResolver resolver = TransferClient.getInstance().getContext().getContentResolver();
        // Each cursor row is a single data item, so rows are merged per contact id. The
        // LinkedHashMap keeps the query's contact id order.
        Map<String, HxPhoneBook> books = new LinkedHashMap<>();
        // The name must match the display name exactly.
        String selection = name == null ? null : ContactsContract.Data.DISPLAY_NAME + "=?";
        Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                        CommonDataKinds.Organization.DEPARTMENT, CommonDataKinds.Organization.TITLE,
                        CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.LABEL},
                selection, name == null ? null : new String[]{name}, ContactsContract.Data.CONTACT_ID);
        // A null cursor gives an empty list rather than null.
        if (c == null) {
            return new ArrayList<>();
        }
        try {
            while (c.moveToNext()) {
                String id = c.getString(0);
                HxPhoneBook book = books.get(id);
                if (book == null) {
                    book = new HxPhoneBook();
                    book.setPcontactid(id);
                    // The name is taken from the first row seen for each contact.
                    book.setPname(c.getString(1));
                    books.put(id, book);
                }
                String mime = c.getString(2);
                String data = c.getString(3);
                if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    HxPhoneKind kind = new HxPhoneKind();
                    // Spaces and hyphens are stripped, so "138 0000-0000" becomes "13800000000".
                    kind.setPhone(data == null ? null : data.replace(" ", "").replace("-", ""));
                    // The label comes from the phone type, and the custom label is used when the
                    // type is custom.
                    kind.setPhoneType(CommonDataKinds.Phone.getTypeLabel(TransferClient.getInstance().getContext().getResources(),
                            c.getInt(6), c.getString(7)).toString());
                    book.addTel(kind);
                } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
                    book.setEmails(append(book.getEmails(), data));
                } else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mime)) {
                    book.setUrls(append(book.getUrls(), data));
                } else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
                    book.setAddresses(append(book.getAddresses(), data));
                } else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mime)) {
                    // A second organization row for the same contact overwrites the first one.
                    book.setCompany(data);
                    book.setDepartment(c.getString(4));
                    book.setJob(c.getString(5));
                }
            }
        } finally {
            c.close();
        }
        return new ArrayList<>(books.values());
    }

    /**
     * A new list is created when the given one is null, so callers must store the returned list.
     */
    private static List<String> append(List<String> list, String value) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(value);
        return list;
    }

    /**
     * Gives the first raw contact of the contact, or -1 when there is none or the cursor is null.
     */
    private static long findRawContactId(ContentResolver resolver, String contactId) {
        Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactId}, null);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    private static ContentProviderOperation.Builder dataRow(long rawId, String mime) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.Data.MIMETYPE, mime);
        // A new contact's rows point back at the raw contact inserted first in the batch.
        return rawId < 0 ? builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                : builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawId);
    }

    /**
     * Null or empty values add no row.
     */
    private static void addRow(List<ContentProviderOperation> ops, long rawId, String mime, String column, String value) {
        if (!TextUtils.isEmpty(value)) {
            ops.add(dataRow(rawId, mime).withValue(column, value).build());
        }
    }

    private static void addRows(List<ContentProviderOperation> ops, long rawId, String mime, String column, List<String> values) {
        if (values != null) {
            for (String value : values) {
                addRow(ops, rawId, mime, column, value);
            }
        }
    }
}
