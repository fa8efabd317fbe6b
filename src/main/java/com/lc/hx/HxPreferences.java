/*
 * Typed wrapper over a preference store named com_lc_hx that saves settings as primitives and
 * entities as fastjson strings. Global keys hold the theme, first-run flags and a push token. PMI,
 * cloud-disk listings and space, pay accounts and charge country are stored under keys suffixed
 * with the current user's id, so each read or write of those first loads the stored user. setUser
 * must therefore run before per-user values are saved, or they land under the default user's id.
 */
package com.lc.hx;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lc.common.util.PreferenceStore;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.meeting.entity.Pmi;
import com.lc.hx.transfer.entity.HxCharge;
import com.lc.hx.transfer.entity.HxPayAccount;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.request.cloud.RspUserSpace;

import java.util.ArrayList;
import java.util.List;

public class HxPreferences extends PreferenceStore {
    public static final String themeKey = "key_theme";
    public static final String userKey = "key_user";
    public static final String initIndexKey = "key_init_index";
    public static final String hxPmiKey = "key_hx_pmi";
    public static final String payAccountKey = "key_pay_account";
    public static final String mptyPayAccountKey = "key_mpty_pay_account";
    public static final String cloudDiskBodyKey = "key_cloud_disk_body";
    public static final String cloudDiskSizeKey = "key_cloud_disk_size";
    public static final String loginFirstKey = "key_login_first";
    public static final String huaweiTokenKey = "key_huawei_token";
    public static final String chargeCountryKey = "key_charge_country";

    /**
     * Returns a new wrapper on each call rather than caching one; each is built on the same store
     * name.
     */
    public static HxPreferences getInstance(Context context) {
        return new HxPreferences(context);
    }

    private HxPreferences(Context context) {
        super(context, "com_lc_hx");
    }

    public int getTheme() {
        return getInt(themeKey, R.style.ResourceStyle);
    }

    public void setTheme(int theme) {
        putInt(themeKey, theme);
    }

    public void setInitIndex(boolean index) {
        putBoolean(initIndexKey, index);
    }

    public boolean isInitIndex() {
        return getBoolean(initIndexKey, true);
    }

    public void setLoginFirst(boolean loginFrist) {
        putBoolean(loginFirstKey, loginFrist);
    }

    public boolean isLoginFirst() {
        return getBoolean(loginFirstKey, true);
    }

    public void setUser(HxUser user) {
        putString(userKey, JSON.toJSONString(user));
    }

    public HxUser getUser() {
        // When no user is stored, the default is a serialized empty HxUser, so the result is an
        // object with unset fields rather than null.
        String u = getString(userKey, JSON.toJSONString(new HxUser()));
        return JSON.parseObject(u, HxUser.class);
    }

    public void setPmi(Pmi pmi) {
        // The key is the prefix plus the user id, e.g. key_hx_pmi with id 42 gives key_hx_pmi42.
        putString(hxPmiKey + getUser().getId(), JSON.toJSONString(pmi));
    }

    public Pmi getPmi() {
        String hxPmi = getString(hxPmiKey + getUser().getId(), JSON.toJSONString(new Pmi()));
        return JSON.parseObject(hxPmi, Pmi.class);
    }

    /**
     * An empty or null directory is ignored, and a null list is stored as an empty JSON array. The
     * key joins prefix, user id and directory, e.g. id 7 and /docs give key_cloud_disk_body7/docs.
     */
    public void setCloudDiskBody(String direcotry, List<CloudItem> listInfo) {
        if (!TextUtils.isEmpty(direcotry)) {
            if (listInfo == null)
                listInfo = new ArrayList<>();

            putString(cloudDiskBodyKey + getUser().getId() + direcotry, JSON.toJSONString(listInfo));
        }

    }

    public List<CloudItem> getCloudDiskBody(String directory) {
        // An empty directory returns a fresh empty list without reading. A missing entry parses
        // the default empty array into an empty list.
        if (TextUtils.isEmpty(directory))
            return new ArrayList<>();

        String json = getString(cloudDiskBodyKey + getUser().getId() + directory, JSON.toJSONString(new ArrayList<>()));

        return JSON.parseArray(json, CloudItem.class);
    }

    public void setCloudDiskSize(RspUserSpace rspInfo) {
        putString(cloudDiskSizeKey + getUser().getId(), JSON.toJSONString(rspInfo));
    }

    public RspUserSpace getCloudDiskSize() {
        // Reads with an empty default, so a missing entry yields null rather than an empty object.
        // The pay-account and charge-country getters follow the same rule.
        String rspStr = getString(cloudDiskSizeKey + getUser().getId(), "");
        if (!TextUtils.isEmpty(rspStr))
            return JSON.parseObject(rspStr, RspUserSpace.class);

        return null;
    }

    public void setPayAccount(HxPayAccount account) {
        putString(payAccountKey + getUser().getId(), JSON.toJSONString(account));
    }

    public HxPayAccount getPayAccount() {
        String str = getString(payAccountKey + getUser().getId(), "");
        if (!TextUtils.isEmpty(str))
            return JSON.parseObject(str, HxPayAccount.class);

        return null;
    }

    public void setMptyPayAccount(HxPayAccount account) {
        putString(mptyPayAccountKey + getUser().getId(), JSON.toJSONString(account));
    }

    public HxPayAccount getMptyPayAccount() {
        String str = getString(mptyPayAccountKey + getUser().getId(), "");
        if (!TextUtils.isEmpty(str))
            return JSON.parseObject(str, HxPayAccount.class);

        return null;
    }

    public void setChargeCountry(HxCharge charge) {
        putString(chargeCountryKey + getUser().getId(), JSON.toJSONString(charge));
    }

    public HxCharge getChargeCountry() {
        String str = getString(chargeCountryKey + getUser().getId(), "");
        if (!TextUtils.isEmpty(str))
            return JSON.parseObject(str, HxCharge.class);

        return null;
    }

    public void setHuaweiToken(String token) {
        putString(huaweiTokenKey, token);
    }

    public String getHuaweiToken() {
        return getString(huaweiTokenKey,"");
    }

    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * Unlike the two-argument form, this overload defaults to true for any key not yet saved.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, true);
    }
}
