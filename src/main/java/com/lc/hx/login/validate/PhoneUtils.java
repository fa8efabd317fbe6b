package com.lc.hx.login.validate;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号/座机号的校验与格式化
 */
public class PhoneUtils {

    /** 手机号：1开头的11位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 座机号：0开头的区号（3-4位）加7-8位号码 */
    private static final Pattern LANDLINE = Pattern.compile("^0\\d{2,3}\\d{7,8}$");

    /**
     * 去掉号码中的非数字字符，e.g. "138 0013-8000" gives "13800138000". null gives "".
     */
    public static String stripNonDigits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isLandline(String phone) {
        return phone != null && LANDLINE.matcher(phone).matches();
    }

    /**
     * 分段显示手机号，e.g. "13800138000" gives "138 0013 8000". Other numbers are shown as they
     * are; null gives "".
     */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (!isMobile(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * Whether the regex is found anywhere in the input. A null input contains nothing.
     */
    public static boolean containsPattern(String regex, String input) {
        return input != null && Pattern.compile(regex).matcher(input).find();
    }
}
