/*
 * Converts call records between the transfer objects HxMpty and HxMptyUser and the database
 * entities DcallLog and DcallPhone. Writes and deletes go through the DAOs from the
 * DatabaseManager singleton, and some reads run raw SQL on its readable database. Each party row
 * links to its call through serial, which holds the party's mid and matches the call log id in the
 * join. getCallLogs pages backwards by id and loads calls with their parties in one query, folding
 * the joined rows back into one HxMpty per log id.
 */
package com.lc.hx.db.dao;

import android.database.Cursor;

import com.lc.hx.base.media.AppHelper;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.DcallLog;
import com.lc.hx.db.entity.DcallPhone;
import com.lc.hx.transfer.entity.HxMpty;
import com.lc.hx.transfer.entity.HxMptyUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO for call records.
 */
public class CallLogRepository {

    /**
     * The inner select keeps logs with id below the first parameter, collapses them to one row per
     * gcode with COUNT as num, and limits by the second parameter after sorting by id descending.
     * The left join then gives one row per party, or one row with null party columns for a log
     * without parties. getCallLogs reads the columns by index, so any change to their order must
     * be mirrored there.
     */
    private static final String CALL_LOG_QUERY =
            "SELECT b.id,b.code,b.gcode,b.starttime,b.endtime,b.state,b.num," +
                    "c.serial,c.userid,c.callphone,c.callname,c.state " +
                    "FROM ( SELECT a.id,a.code,a.gcode,a.starttime,a.endtime,a.state," +
                    "COUNT(1) AS num FROM TB_CALL_LOG a WHERE a.id< ? GROUP BY a.gcode " +
                    "ORDER BY id DESC LIMIT ?) b LEFT JOIN TB_CALL_PHONE c ON b.id=c.serial";

    // ========== CallLog operations ==========

    public int saveCallLog(HxMpty hxMpty) {
        // Start or end times of zero or below are stored as null, which toHxMpty turns back into
        // 0. The returned int is whatever the device DAO's save returns.
        DcallLog log = new DcallLog();
        log.setId(hxMpty.getId());
        log.setCode(hxMpty.getCode());
        // Calls to the same members share their code, which groups them in getCallLogs.
        log.setGcode(hxMpty.getCode());
        log.setState(hxMpty.getState());
        log.setStarttime(hxMpty.getStarttime() > 0 ? hxMpty.getStarttime() : null);
        log.setEndtime(hxMpty.getEndtime() > 0 ? hxMpty.getEndtime() : null);
        return DatabaseManager.getInstance().getDeviceDao().save(log);
    }

    // ========== CallPhone operations ==========

    public void saveCallPhone(HxMptyUser hxMptyUser) {
        DcallPhone phone = new DcallPhone();
        phone.setSerial(hxMptyUser.getMid());
        // A user id of "-1" is stored as null.
        phone.setUserid("-1".equals(hxMptyUser.getUserid()) ? null : hxMptyUser.getUserid());
        phone.setCallname(hxMptyUser.getUsername());
        phone.setCallphone(hxMptyUser.getUsertel());
        // A null state is stored as 0; any other text goes through AppHelper.parseIntOrDefault.
        phone.setState(hxMptyUser.getState() == null ? 0 : AppHelper.parseIntOrDefault(hxMptyUser.getState()));
        DatabaseManager.getInstance().getContactDao().insert(phone);
    }

    /**
     * Each user is a separate insert, done in list order.
     */
    public void saveCallPhones(List<HxMptyUser> users) {
        for (HxMptyUser user : users) {
            saveCallPhone(user);
        }
    }

    /**
     * The arguments go straight to the contact DAO, which decides which rows match.
     */
    public void updateCallPhone(String state, String userId, String userTel) {
        DatabaseManager.getInstance().getContactDao().update(state, userId, userTel);
    }

    /**
     * The parties of one call, with their answers.
     */
    public List<HxMptyUser> getCallPhones(int serial) {
        // serial is bound as text, and rows come back in insert order by id; no match gives an
        // empty list, not null.
        List<HxMptyUser> phones = new ArrayList<>();
        Cursor cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase()
                .rawQuery("SELECT serial,userid,callphone,callname,state FROM TB_CALL_PHONE WHERE serial = ? ORDER BY id",
                        new String[]{"" + serial});
        try {
            while (cursor.moveToNext()) {
                HxMptyUser phone = new HxMptyUser();
                phone.setMid(cursor.getString(0));
                phone.setUserid(cursor.getString(1));
                phone.setUsertel(cursor.getString(2));
                phone.setUsername(cursor.getString(3));
                phone.setState(cursor.getString(4));
                phones.add(phone);
            }
        } finally {
            // Closing in finally releases the cursor even if a setter throws.
            cursor.close();
        }
        return phones;
    }

    // ========== Combined query returning domain models ==========

    /**
     * Query call logs with members using a raw SQL join in one database access.
     */
    public List<HxMpty> getCallLogs(int maxId, int fetchNum) {
        // Returns null when the query yields no rows; on an exception it prints the trace and
        // returns whatever list was built so far. Example: two logs with three parties each give
        // six rows, which fold into two HxMpty objects holding three members each.
        Cursor cursor = null;
        List<HxMpty> mptyList = null;
        try {
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase()
                    .rawQuery(CALL_LOG_QUERY, new String[]{"" + maxId, "" + fetchNum});
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            mptyList = new ArrayList<>();
            // The map finds the HxMpty already made for a log id, and the list keeps the query's
            // descending id order.
            Map<String, HxMpty> mptyMap = new HashMap<>();
            while (cursor.moveToNext()) {
                int logId = cursor.getInt(0);
                HxMpty hxMpty = mptyMap.get("" + logId);
                if (hxMpty == null) {
                    hxMpty = new HxMpty();
                    hxMpty.setId(logId);
                    hxMpty.setCode(cursor.getString(1));
                    // The group code is read back into pcode.
                    hxMpty.setPcode(cursor.getString(2));
                    hxMpty.setStarttime(cursor.getLong(3));
                    hxMpty.setEndtime(cursor.getLong(4));
                    hxMpty.setState(cursor.getInt(5));
                    // sameCount is num, the row count of the log's gcode group among logs below
                    // maxId.
                    hxMpty.setSameCount(cursor.getInt(6));
                    mptyList.add(hxMpty);
                    mptyMap.put("" + logId, hxMpty);
                }
                // Runs on every row, so a log without parties also gets one member, whose fields
                // are the join's null columns.
                HxMptyUser phone = new HxMptyUser();
                phone.setMid(cursor.getString(7));
                phone.setUserid(cursor.getString(8));
                phone.setUsertel(cursor.getString(9));
                phone.setUsername(cursor.getString(10));
                phone.setState(cursor.getString(11));
                hxMpty.addMember(phone);
            }
            return mptyList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return mptyList;
    }

    /**
     * Get the call log entries by group code.
     */
    public List<HxMpty> getCallLogsByGroup(String gcode) {
        // A null from the DAO is passed through; the objects returned carry no members.
        List<DcallLog> logs = DatabaseManager.getInstance().getDeviceDao().findByGroup(gcode);
        if (logs == null) return null;
        List<HxMpty> result = new ArrayList<>();
        for (DcallLog c : logs) {
            result.add(toHxMpty(c));
        }
        return result;
    }

    /**
     * Null times become 0, the reverse of the mapping in saveCallLog.
     */
    private HxMpty toHxMpty(DcallLog c) {
        HxMpty m = new HxMpty();
        m.setId(c.getId());
        m.setCode(c.getCode());
        m.setPcode(c.getGcode());
        m.setStarttime(c.getStarttime() != null ? c.getStarttime() : 0);
        m.setEndtime(c.getEndtime() != null ? c.getEndtime() : 0);
        m.setState(c.getState());
        return m;
    }


    /**
     * Deletes the call log row through the device DAO by its id.
     */
    public void deleteCallLog(int serial) {

        DatabaseManager.getInstance().getDeviceDao().deleteById(serial);
    }

    /**
     * Deletes every call log row with this group code through the device DAO.
     */
    public void deleteCallLogsByGroup(String gcode) {
        DatabaseManager.getInstance().getDeviceDao().deleteByGroup(gcode);
    }
}
