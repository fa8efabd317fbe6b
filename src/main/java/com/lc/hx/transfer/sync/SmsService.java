/*
 * Creates, stores, sends and reloads text messages: createSms builds an unsaved HxSms, SmsDao
 * persists and queries it, and HttpManager sends it as a ReqSms. sendSmsWithCallback and resendSms
 * wrap the caller's callback so the stored state becomes 1 on success or 2 on error before the
 * caller hears of the result. Each DAO call creates a new SmsDao, and the service holds no state
 * of its own.
 */
package com.lc.hx.transfer.sync;

import android.text.TextUtils;

import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.call.util.MessageSplitter;
import com.lc.hx.db.dao.SmsDao;
import com.lc.hx.transfer.entity.HxSms;
import com.lc.hx.transfer.request.ReqSms;

import java.util.List;
import java.util.Random;

public class SmsService {

    /**
     * 新建一个短信
     *
     * @param utel    - 收信人手机号
     * @param content - 短信内容
     * @throws IllegalArgumentException - 短信内容超过140
     */
    public HxSms createSms(String utel, String content) throws IllegalArgumentException {
        // Empty or null content yields null rather than an exception, so callers must null-check
        // the result before saving or sending.
        if (TextUtils.isEmpty(content))
            return null;

        // The limit is measured by MessageSplitter.getByteLength, not by character count; a length
        // of 140 passes and 141 throws.
        if (MessageSplitter.getByteLength(content) > 140)
            throw new IllegalArgumentException("短信文本内容超过最大字数限制");

        HxSms sms = new HxSms();
        // The id joins the current milliseconds with a random int that may be negative, e.g. 1000
        // and -42 give "1000-42".
        sms.setSid("" + System.currentTimeMillis() + new Random().nextInt());
        sms.setUtel(utel);
        sms.setContent(content);
        sms.setState(0);
        return sms;
    }

    /**
     * 保存短信
     */
    public void saveSms(HxSms msg) {
        new SmsDao().saveSms(msg);
    }

    /**
     * Only accid, countryid, utel and content go into the request; sid and state are not sent, and
     * nothing is saved or updated here.
     */
    public void sendSms(final HxSms sms, final HttpCallback2<String> callback) {
        ReqSms reqObject = new ReqSms();
        reqObject.setAccid(sms.getAccid());
        reqObject.setCountryid(sms.getCountryid());
        reqObject.setPhonenum(sms.getUtel());
        reqObject.setContent(sms.getContent());

        HttpManager.getAsync(reqObject, callback);

    }

    /**
     * 加载历史会话列表（联系人会话列表）
     */
    public List<HxSms> loadSms() {
        return new SmsDao().listLatestSms();
    }


    public List<HxSms> findSms(String phoneNumber, String smsid) {
        return new SmsDao().listSmsByPhone(phoneNumber, smsid);
    }

    public void updateSms(HxSms sms) {
        new SmsDao().updateSms(sms);
    }

    public void sendSmsWithCallback(final HxSms sms, final HttpCallback2<String> callback) {
        // Saving happens before the request is issued, so the record exists locally even if the
        // send fails and the error handler then marks it state 2.
        saveSms(sms);
        sendSms(sms, new HttpCallback2<String>() {

            @Override
            public String convertJson(String jsonStream) {
                // Parsing is delegated to the caller's callback when present, so its convertJson
                // and processJson decide what String reaches onSuccess; without one,
                // HttpCallback2's own behaviour applies.
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public String processJson(String jsonStream) {
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public void onSuccess(String data) {
                // The state is written through updateSms before the caller's onSuccess runs, so a
                // screen reloading in that callback already sees state 1.
                sms.setState(1);
                updateSms(sms);

                if (callback != null)
                    callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String what) {
                sms.setState(2);
                updateSms(sms);
                if (callback != null)
                    callback.onError(code, what);
            }
        });
    }

    public void resendSms(final HxSms sms, final HttpCallback2<String> callback) {
        // Unlike sendSmsWithCallback this does not save first; it expects a message already stored
        // and only updates its state afterwards.
        sendSms(sms, new HttpCallback2<String>() {

            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public String processJson(String jsonStream) {
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public void onSuccess(String data) {
                sms.setState(1);
                updateSms(sms);

                if (callback != null)
                    callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String what) {
                sms.setState(2);
                updateSms(sms);
                if (callback != null)
                    callback.onError(code, what);
            }
        });
    }

    /**
     * 删除短信
     */
    public void deleteSms(String id) {
        new SmsDao().deleteById(id);
    }

    public void deleteSmsByFilter(String sid, String utel) {
        new SmsDao().deleteByPhone(sid, utel);
    }

    // ===== Names the sms screens use =====

    public List<HxSms> getSmsList() {
        return loadSms();
    }

    public List<HxSms> querySmsList(String phoneNumber, String smsid) {
        return findSms(phoneNumber, smsid);
    }
    public void deleteSms(String sid, String utel) {
        deleteSmsByFilter(sid, utel);
    }
}
