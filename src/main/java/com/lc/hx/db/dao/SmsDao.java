/*
 * Stores and reads text messages as rows of the SMS detail table, converting between the transfer
 * entity HxSms and the row entity DsmsDetail. Reads either pick the newest message of each phone
 * and country pair or list one whole conversation. Updates and deletes find rows by sid, by id, or
 * by phone and country. Every value put into a WHERE clause passes through escape first. The state
 * is held as text in the row and as an int in HxSms.
 */
package com.lc.hx.db.dao;

import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.DsmsDetail;
import com.lc.hx.transfer.entity.HxSms;

import java.util.ArrayList;
import java.util.List;

public class SmsDao {

    public void saveSms(HxSms sms) {
        DsmsDetail detail = new DsmsDetail();
        detail.setCreatetime(sms.getCreateTime());
        detail.setMessage(sms.getContent());
        detail.setPhone(sms.getUtel());
        detail.setSid(sms.getSid());
        // The state is saved as its decimal text, which toHxSms parses back with Integer.parseInt.
        detail.setState(String.valueOf(sms.getState()));
        detail.setAccid(sms.getAccid());
        detail.setCountryid(sms.getCountryid());
        DatabaseManager.getInstance().getSmsDetailDao().insert(detail);
    }

    /**
     * 获取最新的短信
     */
    public List<HxSms> listLatestSms() {

        // The inner query keeps the highest id for each phone and country pair, and the join pulls
        // that full row. For example, ids 3 and 7 in one pair and id 5 in another give rows 7 and
        // 5, in no set order.
        List<DsmsDetail> details = DatabaseManager.getInstance().getSmsDetailDao().queryRaw("SELECT * FROM " +
                "(SELECT PHONE AS PHONE,COUNTRYID AS COUNTRYID,MAX(ID) AS LASTID FROM TB_SMS_DETAIL GROUP BY PHONE,COUNTRYID) A " +
                " INNER JOIN TB_SMS_DETAIL B " +
                " ON A.LASTID=B.ID");
        List<HxSms> smses = new ArrayList<>();
        if (details != null) {
            for (DsmsDetail sms : details) {
                smses.add(toHxSms(sms));
            }
        } else {
            // A null result from the DAO is passed on as null, not as an empty list.
            smses = null;
        }
        return smses;
    }

    public List<HxSms> listSmsByPhone(String phone, String countryid) {
        List<DsmsDetail> details = DatabaseManager.getInstance().getSmsDetailDao().findWhere(" and phone ='" + escape(phone) + "' and countryid='" + escape(countryid) + "'");
        List<HxSms> smses = new ArrayList<>();
        if (details != null) {
            for (DsmsDetail sms : details) {
                smses.add(toHxSms(sms));
            }
        } else {
            smses = null;
        }
        return smses;
    }

    public DsmsDetail findDetailBySid(String sid) {
        DsmsDetail sms = null;
        List<DsmsDetail> details = DatabaseManager.getInstance().getSmsDetailDao().findWhere(" and sid ='" + escape(sid) + "'");
        // When several rows share a sid, only the first match is used.
        if (details != null && details.size() > 0) {
            sms = details.get(0);
        }
        return sms;
    }


    public void updateSms(HxSms hxSms) {
        DsmsDetail detail = findDetailBySid(hxSms.getSid());
        detail.setPhone(hxSms.getUtel());
        detail.setState(String.valueOf(hxSms.getState()));
        detail.setMessage(hxSms.getContent());
        DatabaseManager.getInstance().getSmsDetailDao().updateWhere(detail, " and sid ='" + escape(hxSms.getSid()) + "'");
    }

    public void deleteById(String smsId) {
        // The id is compared as a quoted literal, the same way as the text columns.
        DatabaseManager.getInstance().getSmsDetailDao().deleteWhere(" and id='" + escape(smsId) + "'");
    }

    public void deleteByPhone(String countryid, String phone) {
        DatabaseManager.getInstance().getSmsDetailDao().deleteWhere(" and countryid='" + escape(countryid) + "' and phone= '" + escape(phone) + "'");
    }


    private HxSms toHxSms(DsmsDetail detail) {
        HxSms hxSms = new HxSms();
        hxSms.setId(detail.getId());
        hxSms.setUtel(detail.getPhone());
        hxSms.setSid(detail.getSid());
        hxSms.setContent(detail.getMessage());
        // A state that is not an integer string throws NumberFormatException here.
        hxSms.setState(Integer.parseInt(detail.getState()));
        hxSms.setCreateTime(detail.getCreatetime());
        hxSms.setAccid(detail.getAccid());
        hxSms.setCountryid(detail.getCountryid());
        return hxSms;
    }

    /**
     * Doubles single quotes so the value stays inside a quoted SQL literal.
     */
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
