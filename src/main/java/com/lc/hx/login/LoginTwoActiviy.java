/*
 * Login screen for after the session was kicked out. It reports not logged in, so the form always
 * shows, and it prefills the account box with the saved user's phone number.
 */
package com.lc.hx.login;

import android.os.Bundle;

import com.lc.hx.HxPreferences;
import com.lc.hx.transfer.entity.HxUser;

/**
 * 会话被踢出后的重新登录：总是显示登录页，账号填好上次登录的手机号
 */
public class LoginTwoActiviy extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HxUser lastUser = HxPreferences.getInstance(context).getUser();
        if (lastUser.getUtel() != null) {
            llayAccount.getEdtAccount().setText(lastUser.getUtel());
        }
    }

    @Override
    protected boolean isLoggedIn() {
        return false;
    }
}
