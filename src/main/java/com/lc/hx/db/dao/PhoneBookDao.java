/*
 * Reads and writes phone-book contacts, using DatabaseManager's lower-level DAOs and raw SQLite
 * queries, and converts between stored DphoneBook rows and HxPhoneBook transfer objects. Stored
 * rows keep their list fields as JSON text. The two write methods, addPhoneBook and addUserStates,
 * both derive an index keyword and a spelling from the name with PinyinHelper. The list and search
 * reads share one query shape. Each joins a contact to a user by phone number and to a live friend
 * record by user id, which yields a state code; it keeps only rows whose showid is at or above the
 * current phonebook version and sorts them by keyword with '#' last. Each read maps the same 18
 * leading cursor columns by position, swallows exceptions, closes its cursor in finally, and
 * returns null rather than an empty list when nothing matches.
 */
package com.lc.hx.db.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lc.common.util.DateUtils;
import com.lc.hx.base.view.sort.PinyinHelper;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.DphoneBook;
import com.lc.hx.db.entity.DuserInfo;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxUserState;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the SQL constants; every method fetches the DatabaseManager singleton on
 * each call.
 */
public class PhoneBookDao{

    /**
     * 获取通讯录
     *
     * @param pcontactid
     * @return
     */
    public HxPhoneBook getPhoneBook(String pcontactid) {
        // Looks up the stored row directly, so no showid-versus-version filter is applied here,
        // and a missing row gives null.
        DphoneBook dphoneBook = DatabaseManager.getInstance().getPhoneBookDao().findByContactId(pcontactid);
        if (dphoneBook == null) return null;
        HxPhoneBook hxPhoneBook = new HxPhoneBook();
        // The list columns hold JSON arrays written by addPhoneBook; tels are parsed into
        // HxPhoneKind objects and the rest into plain strings.
        hxPhoneBook.setAddresses(JSONArray.parseArray(dphoneBook.getArraddr(), String.class));
        hxPhoneBook.setEmails(JSONArray.parseArray(dphoneBook.getArremail(), String.class));
        hxPhoneBook.setTels(JSONArray.parseArray(dphoneBook.getArrphone(), HxPhoneKind.class));
        hxPhoneBook.setUrls(JSONArray.parseArray(dphoneBook.getArrurl(), String.class));
        hxPhoneBook.setSaveflag(dphoneBook.getSaveflag());
        // Unlike the query-based reads, this copies only stored contact fields: userid, avatar,
        // username, state and spellword stay unset.
        hxPhoneBook.setPname(dphoneBook.getPname());
        hxPhoneBook.setJob(dphoneBook.getJob());
        hxPhoneBook.setCompany(dphoneBook.getCompany());
        hxPhoneBook.setDepartment(dphoneBook.getDepartment());
        hxPhoneBook.setRemak(dphoneBook.getRemark());
        hxPhoneBook.setKeyword(dphoneBook.getKeyword());
        // The stored group array becomes the transfer object's label list.
        hxPhoneBook.setLabel(JSONArray.parseArray(dphoneBook.getArrgroup(), String.class));
        hxPhoneBook.setPcontactid(dphoneBook.getPcontactid());
        return hxPhoneBook;
    }

    /**
     * 新增通讯录
     */
    public int addPhoneBook(HxPhoneBook hxPhoneBook, int maxShowId) {
        DphoneBook dphoneBook = new DphoneBook();
        dphoneBook.setPname(hxPhoneBook.getPname());
        // This single number comes from utel and is the column joined against TB_USERINFO.utel and
        // matched by searchByPhone and findByPhone.
        dphoneBook.setPhone(hxPhoneBook.getUtel());
        dphoneBook.setPcontactid(hxPhoneBook.getPcontactid());
        // "#" is the keyword for a contact with no name; the queries sort it after every letter by
        // mapping it to 'ZA'.
        String keyword = "#";
        if (!TextUtils.isEmpty(hxPhoneBook.getPname())) {
            // With a name present, the keyword is its first letter as PinyinHelper reports it,
            // again falling back to "#", and spellword is filled so searchByNameOrSpell can match
            // on it.
            keyword = PinyinHelper.getInstance().getFirstLetter(hxPhoneBook.getPname(), "#");
            dphoneBook.setSpellword(PinyinHelper.getInstance().getSpelling(hxPhoneBook.getPname()));
        }
        dphoneBook.setKeyword(keyword);
        // A null list leaves its column unset, which is why every query-based read checks the
        // column for null before parsing it.
        if (hxPhoneBook.getAddresses() != null) {
            dphoneBook.setArraddr(JSON.toJSONString(hxPhoneBook.getAddresses()));
        }
        if (hxPhoneBook.getEmails() != null) {
            dphoneBook.setArremail(JSON.toJSONString(hxPhoneBook.getEmails()));
        }
        if (hxPhoneBook.getUrls() != null) {
            dphoneBook.setArrurl(JSON.toJSONString(hxPhoneBook.getUrls()));
        }
        if (hxPhoneBook.getTels() != null) {
            dphoneBook.setArrphone(JSON.toJSONString(hxPhoneBook.getTels()));
        }
        if (hxPhoneBook.getLabel() != null) {
            dphoneBook.setArrgroup(JSON.toJSONString(hxPhoneBook.getLabel()));
        }
        dphoneBook.setRemark(hxPhoneBook.getRemak());
        dphoneBook.setSaveflag(hxPhoneBook.getSaveflag());
        dphoneBook.setCreatedate(DateUtils.getCurrentDate());
        // New rows start with isdel 0.
        dphoneBook.setIsdel(0);
        dphoneBook.setCompany(hxPhoneBook.getCompany());
        dphoneBook.setDepartment(hxPhoneBook.getDepartment());
        dphoneBook.setJob(hxPhoneBook.getJob());
        // Reads only return rows with showid at or above the current phonebook version, so a value
        // below that version keeps this contact out of listAll and the searches.
        dphoneBook.setShowid(maxShowId);
        // Returns whatever saveOrUpdate reports, unchanged.
        return DatabaseManager.getInstance().getPhoneBookDao().saveOrUpdate(dphoneBook);
    }


    /**
     * 保存用户
     *
     * @param userStates
     */
    public void addUserStates(List<HxUserState> userStates) {
        // The list must be non-null, since a for-each over null throws NullPointerException.
        for (HxUserState partUser : userStates) {
            // Entries whose fuserid is zero or negative are skipped and get no user row.
            if (partUser.getFuserid() > 0) {
                DuserInfo dPartUserInfo = new DuserInfo();
                // Stored as decimal text, so fuserid 1024 becomes "1024", which is the form the
                // queries compare against TB_FRIEND.userid.
                dPartUserInfo.setUserid(String.valueOf(partUser.getFuserid()));
                dPartUserInfo.setUtel(partUser.getUtel());
                dPartUserInfo.setUsername(partUser.getUsername());
                dPartUserInfo.setAvatar(partUser.getAvatar());
                // Same keyword rule as addPhoneBook: "#" unless a non-empty username yields a
                // first letter, with the spelling saved only in that case.
                String keyword = "#";
                if (!TextUtils.isEmpty(partUser.getUsername())) {
                    keyword = PinyinHelper.getInstance().getFirstLetter(partUser.getUsername(), "#");
                    dPartUserInfo.setUspellword(PinyinHelper.getInstance().getSpelling(partUser.getUsername()));
                }
                dPartUserInfo.setUkeyword(keyword);
                DatabaseManager.getInstance().getUserInfoDao().saveUserInfo(dPartUserInfo);
            }
        }
    }

    /**
     * The inner query picks the user's remark as display name when it is non-empty, else the
     * username, and sets state to 1 when a user with a non-empty userid matched the phone and to 0
     * otherwise. The outer CASE then overrides it: state is 3 when a TB_FRIEND row for that userid
     * has isdel other than 1, 2 when there is no such friend row and iscommon is 1, and the inner
     * value otherwise. For example, a contact with iscommon 1 whose matched user is also a friend
     * gets 3, not 2. Placeholders are the name pattern, the spelling pattern, then the version.
     */
    private final String sqlByNameOrSpell = "SELECT c.pname,c.pcontactid,c.keyword,c.spellword,c.userid,c.avatar,c.username," +
            "CASE d.userid IS NULL WHEN 0 THEN 3 ELSE (CASE c.iscommon WHEN 1 THEN 2 ELSE c.state END) END AS state,c.arraddr," +
            "c.arremail,c.arrurl,c.arrphone,c.arrgroup,c.remark,c.saveflag,c.company,c.department,c.job FROM " +
            "( SELECT a.pname,a.pcontactid,a.keyword,a.spellword,a.iscommon,b.userid,b.avatar," +
            "(CASE (b.remark IS NULL OR b.remark='') WHEN 0 THEN b.remark WHEN 1 THEN b.username END) AS username," +
            "(CASE (b.userid IS NULL OR b.userid='') WHEN 0 THEN 1 WHEN 1 THEN 0 END) AS state,a.arraddr,a.arremail," +
            "a.arrurl,a.arrphone,a.arrgroup,a.remark,a.saveflag,a.company,a.department,a.job,CASE a.keyword " +
            "WHEN '#' THEN 'ZA' ELSE a.keyword END nsort FROM TB_PHONEBOOK a LEFT JOIN TB_USERINFO b ON a.phone=b.utel " +
            "WHERE (a.pname LIKE ? OR a.spellword LIKE ? ) and a.showid >= ? ORDER BY nsort,pname ASC)" +
            " c LEFT JOIN ( SELECT * FROM TB_FRIEND WHERE isdel !=1) d ON c.userid=d.userid";

    /**
     * 按姓名或拼音搜索通讯录
     *
     * @param word
     */
    public List<HxPhoneBook> searchByNameOrSpell(String word) {
        // Stays null when the query returns no rows or fails before the first row.
        List<HxPhoneBook> hxPhoneBooks = null;
        Cursor cursor = null;
        try {
            // A word such as "li" becomes "%li%", matching any name or spelling that contains it;
            // any '%' or '_' in the word also acts as a wildcard. The version is passed as text
            // and compared with showid.
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase().rawQuery(sqlByNameOrSpell, new String[]{"%" + word + "%", "%" + word + "%", "" + DatabaseManager.getInstance().getVersionDao().getPhonebookVersion()});
            if (cursor != null && cursor.getCount() > 0) {
                hxPhoneBooks = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxPhoneBook phoneBook = new HxPhoneBook();
                    phoneBook.setPname(cursor.getString(0));
                    phoneBook.setPcontactid(cursor.getString(1));
                    phoneBook.setKeyword(cursor.getString(2));
                    phoneBook.setSpellword(cursor.getString(3));
                    phoneBook.setUserid(cursor.getString(4));
                    phoneBook.setAvatar(cursor.getString(5));
                    phoneBook.setUsername(cursor.getString(6));
                    // Column 7 is the outer computed state, so it is 0, 1, 2 or 3.
                    phoneBook.setState(cursor.getInt(7));
                    // These JSON columns are NULL for contacts saved with a null list, so parsing
                    // is skipped and the field stays unset.
                    String arraddr = cursor.getString(8);
                    if (arraddr != null) {
                        phoneBook.setAddresses(JSONArray.parseArray(arraddr, String.class));
                    }
                    String arremail = cursor.getString(9);
                    if (arremail != null) {
                        phoneBook.setEmails(JSONArray.parseArray(arremail, String.class));
                    }
                    String arrurl = cursor.getString(10);
                    if (arrurl != null) {
                        phoneBook.setUrls(JSONArray.parseArray(arrurl, String.class));
                    }
                    String arrphone = cursor.getString(11);
                    if (arrphone != null) {
                        phoneBook.setTels(JSONArray.parseArray(arrphone, HxPhoneKind.class));
                    }
                    String arrgroup = cursor.getString(12);
                    if (arrgroup != null) {
                        phoneBook.setLabel(JSONArray.parseArray(arrgroup, String.class));
                    }
                    phoneBook.setRemak(cursor.getString(13));
                    phoneBook.setSaveflag(cursor.getString(14));
                    phoneBook.setCompany(cursor.getString(15));
                    phoneBook.setDepartment(cursor.getString(16));
                    phoneBook.setJob(cursor.getString(17));
                    hxPhoneBooks.add(phoneBook);
                }
            }
        } catch (Exception e) {
            // The exception is only printed; if it happens mid-loop, the rows built so far are
            // still returned.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return hxPhoneBooks;
    }

    /**
     * Same query as sqlByNameOrSpell without the name filter, so its only placeholder is the
     * version.
     */
    private final static String SQL_BY_SHOWID = "SELECT c.pname,c.pcontactid,c.keyword,c.spellword,c.userid,c.avatar,c.username,CASE d.userid IS NULL WHEN 0 THEN 3 ELSE (CASE c.iscommon WHEN 1 THEN 2 ELSE c.state END) END AS state,c.arraddr,c.arremail,c.arrurl,c.arrphone,c.arrgroup,c.remark,c.saveflag,c.company,c.department,c.job FROM ( SELECT a.pname,a.pcontactid,a.keyword,a.spellword,a.iscommon,b.userid,b.avatar,(CASE (b.remark IS NULL OR b.remark='') WHEN 0 THEN b.remark WHEN 1 THEN b.username END) AS username,(CASE (b.userid IS NULL OR b.userid='') WHEN 0 THEN 1 WHEN 1 THEN 0 END) AS state,a.arraddr,a.arremail,a.arrurl,a.arrphone,a.arrgroup,a.remark,a.saveflag,a.company,a.department,a.job,CASE a.keyword WHEN '#' THEN 'ZA' ELSE a.keyword END nsort FROM TB_PHONEBOOK a LEFT JOIN TB_USERINFO b ON a.phone=b.utel WHERE a.showid >= ? ORDER BY nsort,pname ASC) c LEFT JOIN ( SELECT*FROM TB_FRIEND WHERE isdel !=1) d ON c.userid=d.userid";

    /**
     * 获取通讯录
     *
     * @return
     */
    public List<HxPhoneBook> listAll() {
        List<HxPhoneBook> hxPhoneBooks = null;
        Cursor cursor = null;
        try {
            // The version is read fresh on each call and turned into text to bind as the showid
            // bound.
            String maxShowId = DatabaseManager.getInstance().getVersionDao().getPhonebookVersion()+"";
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase().rawQuery(SQL_BY_SHOWID, new String[]{maxShowId});
            if (cursor != null && cursor.getCount() > 0) {
                hxPhoneBooks = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxPhoneBook phoneBook = new HxPhoneBook();
                    phoneBook.setPname(cursor.getString(0));
                    phoneBook.setPcontactid(cursor.getString(1));
                    phoneBook.setKeyword(cursor.getString(2));
                    phoneBook.setSpellword(cursor.getString(3));
                    phoneBook.setUserid(cursor.getString(4));
                    phoneBook.setAvatar(cursor.getString(5));
                    phoneBook.setUsername(cursor.getString(6));
                    phoneBook.setState(cursor.getInt(7));
                    String arraddr = cursor.getString(8);
                    if (arraddr != null) {
                        phoneBook.setAddresses(JSONArray.parseArray(arraddr, String.class));
                    }
                    String arremail = cursor.getString(9);
                    if (arremail != null) {
                        phoneBook.setEmails(JSONArray.parseArray(arremail, String.class));
                    }
                    String arrurl = cursor.getString(10);
                    if (arrurl != null) {
                        phoneBook.setUrls(JSONArray.parseArray(arrurl, String.class));
                    }
                    String arrphone = cursor.getString(11);
                    if (arrphone != null) {
                        phoneBook.setTels(JSONArray.parseArray(arrphone, HxPhoneKind.class));
                    }
                    String arrgroup = cursor.getString(12);
                    if (arrgroup != null) {
                        phoneBook.setLabel(JSONArray.parseArray(arrgroup, String.class));
                    }
                    phoneBook.setRemak(cursor.getString(13));
                    phoneBook.setSaveflag(cursor.getString(14));
                    phoneBook.setCompany(cursor.getString(15));
                    phoneBook.setDepartment(cursor.getString(16));
                    phoneBook.setJob(cursor.getString(17));
                    hxPhoneBooks.add(phoneBook);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hxPhoneBooks;
    }

    /**
     * Same query shape, but it filters on a substring of the stored phone; the placeholders are
     * the phone pattern first and then the version.
     */
    private final static String SQL_BY_PHONE_LIKE = "SELECT c.pname,c.pcontactid,c.keyword,c.spellword,c.userid,c.avatar,c.username,CASE d.userid IS NULL WHEN 0 THEN 3 ELSE (CASE c.iscommon WHEN 1 THEN 2 ELSE c.state END) END AS state,c.arraddr,c.arremail,c.arrurl,c.arrphone,c.arrgroup,c.remark,c.saveflag,c.company,c.department,c.job FROM (SELECT a.pname,a.pcontactid,a.keyword,a.spellword,a.iscommon,b.userid,b.avatar,(CASE (b.remark IS NULL OR b.remark='') WHEN 0 THEN b.remark WHEN 1 THEN b.username END) AS username,(CASE (b.userid IS NULL OR b.userid='') WHEN 0 THEN 1 WHEN 1 THEN 0 END) AS state,a.arraddr,a.arremail,a.arrurl,a.arrphone,a.arrgroup,a.remark,a.saveflag,a.company,a.department,a.job,CASE a.keyword WHEN '#' THEN 'ZA' ELSE a.keyword END nsort FROM TB_PHONEBOOK a LEFT JOIN TB_USERINFO b ON a.phone=b.utel WHERE a.phone LIKE ? AND a.showid>= ? ORDER BY nsort,pname ASC)" +
            " c LEFT JOIN (SELECT*FROM TB_FRIEND WHERE isdel !=1) d ON c.userid=d.userid";

    /**
     * 按手机号搜索通讯录
     *
     * @param phone
     */
    public List<HxPhoneBook> searchByPhone(String phone) {
        List<HxPhoneBook> hxPhoneBooks = null;
        Cursor cursor = null;
        try {
            String maxShowId = DatabaseManager.getInstance().getVersionDao().getPhonebookVersion() + "";
            // Char plus String concatenates, so "138" becomes "%138%"; a null phone would produce
            // the text "%null%".
            String likePhone = '%' + phone + '%';
            // The argument order must match the placeholders: pattern first, version second.
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase().rawQuery(SQL_BY_PHONE_LIKE, new String[]{likePhone, maxShowId});
            if (cursor != null && cursor.getCount() > 0) {
                hxPhoneBooks = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxPhoneBook phoneBook = new HxPhoneBook();
                    phoneBook.setPname(cursor.getString(0));
                    phoneBook.setPcontactid(cursor.getString(1));
                    phoneBook.setKeyword(cursor.getString(2));
                    phoneBook.setSpellword(cursor.getString(3));
                    phoneBook.setUserid(cursor.getString(4));
                    phoneBook.setAvatar(cursor.getString(5));
                    phoneBook.setUsername(cursor.getString(6));
                    phoneBook.setState(cursor.getInt(7));
                    String arraddr = cursor.getString(8);
                    if (arraddr != null) {
                        phoneBook.setAddresses(JSONArray.parseArray(arraddr, String.class));
                    }
                    String arremail = cursor.getString(9);
                    if (arremail != null) {
                        phoneBook.setEmails(JSONArray.parseArray(arremail, String.class));
                    }
                    String arrurl = cursor.getString(10);
                    if (arrurl != null) {
                        phoneBook.setUrls(JSONArray.parseArray(arrurl, String.class));
                    }
                    String arrphone = cursor.getString(11);
                    if (arrphone != null) {
                        phoneBook.setTels(JSONArray.parseArray(arrphone, HxPhoneKind.class));
                    }
                    String arrgroup = cursor.getString(12);
                    if (arrgroup != null) {
                        phoneBook.setLabel(JSONArray.parseArray(arrgroup, String.class));
                    }
                    phoneBook.setRemak(cursor.getString(13));
                    phoneBook.setSaveflag(cursor.getString(14));
                    phoneBook.setCompany(cursor.getString(15));
                    phoneBook.setDepartment(cursor.getString(16));
                    phoneBook.setJob(cursor.getString(17));
                    hxPhoneBooks.add(phoneBook);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hxPhoneBooks;
    }

    /**
     * This form needs an exact phone match, and its placeholder order is reversed from
     * SQL_BY_PHONE_LIKE: version first, then phone.
     */
    private final static String SQL_BY_PHONE_AND_SHOWID = "SELECT c.pname,c.pcontactid,c.keyword,c.spellword,c.userid,c.avatar,c.username,CASE d.userid IS NULL WHEN 0 THEN 3 ELSE (CASE c.iscommon WHEN 1 THEN 2 ELSE c.state END) END AS state,c.arraddr,c.arremail,c.arrurl,c.arrphone,c.arrgroup,c.remark,c.saveflag,c.company,c.department,c.job FROM ( SELECT a.pname,a.pcontactid,a.keyword,a.spellword,a.iscommon,b.userid,b.avatar,(CASE (b.remark IS NULL OR b.remark='') WHEN 0 THEN b.remark WHEN 1 THEN b.username END) AS username,(CASE (b.userid IS NULL OR b.userid='') WHEN 0 THEN 1 WHEN 1 THEN 0 END) AS state,a.arraddr,a.arremail,a.arrurl,a.arrphone,a.arrgroup,a.remark,a.saveflag,a.company,a.department,a.job,CASE a.keyword WHEN '#' THEN 'ZA' ELSE a.keyword END nsort FROM TB_PHONEBOOK a LEFT JOIN TB_USERINFO b ON a.phone=b.utel WHERE a.showid>= ? AND a.phone= ? ORDER BY nsort,pname ASC) c LEFT JOIN ( SELECT*FROM TB_FRIEND WHERE isdel !=1) d ON c.userid=d.userid";

    /**
     * 查询手机号
     *
     * @param phone
     * @return
     */
    public HxPhoneBook findByPhone(String phone) {
        HxPhoneBook phoneBook = null;
        Cursor cursor = null;
        try {
            String maxShowId = DatabaseManager.getInstance().getVersionDao().getPhonebookVersion()+"";
            // Arguments are bound in the version-then-phone order the query expects.
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase().rawQuery(SQL_BY_PHONE_AND_SHOWID, new String[]{maxShowId, phone});
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first row is mapped; any further rows for the same phone are ignored.
                cursor.moveToNext();
                phoneBook = new HxPhoneBook();
                phoneBook.setPname(cursor.getString(0));
                phoneBook.setPcontactid(cursor.getString(1));

                phoneBook.setKeyword(cursor.getString(2));
                phoneBook.setSpellword(cursor.getString(3));
                phoneBook.setUserid(cursor.getString(4));
                phoneBook.setAvatar(cursor.getString(5));
                phoneBook.setUsername(cursor.getString(6));
                phoneBook.setState(cursor.getInt(7));
                String arraddr = cursor.getString(8);
                if (arraddr != null) {
                    phoneBook.setAddresses(JSONArray.parseArray(arraddr, String.class));
                }
                String arremail = cursor.getString(9);
                if (arremail != null) {
                    phoneBook.setEmails(JSONArray.parseArray(arremail, String.class));
                }
                String arrurl = cursor.getString(10);
                if (arrurl != null) {
                    phoneBook.setUrls(JSONArray.parseArray(arrurl, String.class));
                }
                String arrphone = cursor.getString(11);
                if (arrphone != null) {
                    phoneBook.setTels(JSONArray.parseArray(arrphone, HxPhoneKind.class));
                }
                String arrgroup = cursor.getString(12);
                if (arrgroup != null) {
                    phoneBook.setLabel(JSONArray.parseArray(arrgroup, String.class));
                }
                phoneBook.setRemak(cursor.getString(13));
                phoneBook.setSaveflag(cursor.getString(14));
                phoneBook.setCompany(cursor.getString(15));
                phoneBook.setDepartment(cursor.getString(16));
                phoneBook.setJob(cursor.getString(17));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phoneBook;
    }

    /**
     * 标记该手机号的通讯录为已申请（iscommon，列表状态显示为 2）
     *
     * @param phone
     */
    public void markCommon(String phone) {
        // Delegates straight to the lower-level DAO; the list queries report such a contact as
        // state 2 only while it is not a live friend.
        DatabaseManager.getInstance().getPhoneBookDao().markCommon(phone);
    }

    /**
     * 按保存标识查找 showid 不小于给定值的通讯录，返回其联系人 id，没有时返回 -1
     *
     * @param saveflag
     * @param showid
     * @return
     */
    public int findRankBySaveFlag(String saveflag, long showid) {
        // Passes the lower-level DAO's result through unchanged.
        return DatabaseManager.getInstance().getPhoneBookDao().findRankBySaveFlag(saveflag, showid);
    }

    /**
     * This query has no TB_FRIEND join and no iscommon override, so its state expression can only
     * be 0 or 1. The WHERE clause filters on state=0 together with the showid bound. nsort is
     * selected as a 19th column but is used only for ordering and is never read.
     */
    private static final String SQL_NON_FRIEND = "SELECT a.pname,a.pcontactid,a.keyword,a.spellword,b.userid,b.avatar,(CASE (b.remark IS NULL OR b.remark='') WHEN 0 THEN b.remark WHEN 1 THEN b.username END) AS username,(CASE (b.userid IS NULL OR b.userid='') WHEN 0 THEN 1 WHEN 1 THEN 0 END) AS state,a.arraddr,a.arremail,a.arrurl,a.arrphone,a.arrgroup,a.remark,a.saveflag,a.company,a.department,a.job,CASE a.keyword WHEN '#' THEN 'ZA' ELSE a.keyword END nsort FROM TB_PHONEBOOK a LEFT JOIN TB_USERINFO b ON a.phone=b.utel WHERE state=0 and a.showid >= ? ORDER BY nsort,pname ASC";

    /**
     * 查询没有对应用户的通讯录联系人
     */
    public List<HxPhoneBook> listNonFriends() {
        // Stays null when nothing matches or the query fails before the first row.
        List<HxPhoneBook> hxPhoneBooks = null;
        Cursor cursor = null;
        try {
            String maxShowId = DatabaseManager.getInstance().getVersionDao().getPhonebookVersion()+"";
            // The only placeholder is the version string.
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase().rawQuery(SQL_NON_FRIEND, new String[]{maxShowId});
            if (cursor != null && cursor.getCount() > 0) {
                hxPhoneBooks = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxPhoneBook phoneBook = new HxPhoneBook();
                    phoneBook.setPname(cursor.getString(0));
                    phoneBook.setPcontactid(cursor.getString(1));
                    phoneBook.setKeyword(cursor.getString(2));
                    phoneBook.setSpellword(cursor.getString(3));
                    phoneBook.setUserid(cursor.getString(4));
                    phoneBook.setAvatar(cursor.getString(5));
                    phoneBook.setUsername(cursor.getString(6));
                    // Column 7 here is the inner state, not the friend-adjusted value used by the
                    // other list queries.
                    phoneBook.setState(cursor.getInt(7));
                    String arraddr = cursor.getString(8);
                    if (arraddr != null) {
                        phoneBook.setAddresses(JSONArray.parseArray(arraddr, String.class));
                    }
                    String arremail = cursor.getString(9);
                    if (arremail != null) {
                        phoneBook.setEmails(JSONArray.parseArray(arremail, String.class));
                    }
                    String arrurl = cursor.getString(10);
                    if (arrurl != null) {
                        phoneBook.setUrls(JSONArray.parseArray(arrurl, String.class));
                    }
                    String arrphone = cursor.getString(11);
                    if (arrphone != null) {
                        phoneBook.setTels(JSONArray.parseArray(arrphone, HxPhoneKind.class));
                    }
                    String arrgroup = cursor.getString(12);
                    if (arrgroup != null) {
                        phoneBook.setLabel(JSONArray.parseArray(arrgroup, String.class));
                    }
                    phoneBook.setRemak(cursor.getString(13));
                    phoneBook.setSaveflag(cursor.getString(14));
                    phoneBook.setCompany(cursor.getString(15));
                    phoneBook.setDepartment(cursor.getString(16));
                    phoneBook.setJob(cursor.getString(17));
                    hxPhoneBooks.add(phoneBook);
                }
            }
        } catch (Exception e) {
            // As with the other reads, the exception is only printed, and any rows already added
            // are returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed whether or not mapping succeeded.
            if (cursor != null) {
                cursor.close();
            }
        }
        return hxPhoneBooks;
    }
}
