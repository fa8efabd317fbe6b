/*
 * Holds one custom permission name, for receiving push messages, as a constant.
 */
package com.lc.hx;

public final class PermissionConstants {

    public static final class MiPushPermissions {
        public static final String MIPUSH_RECEIVE = "com.lc.hx.permission.MIPUSH_RECEIVE";
    }
}
