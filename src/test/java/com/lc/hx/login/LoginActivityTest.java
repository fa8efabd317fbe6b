package com.lc.hx.login;

import android.content.Intent;

import com.lc.hx.HxPreferences;
import com.lc.hx.TestBackend;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LoginSupport {
    @Test
    public void phoneAndPasswordLogInAndOpenHome() throws Exception {
        Intent next = logIn();

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HxPreferences preferences = HxPreferences.getInstance(RuntimeEnvironment.getApplication());
        HxUser user = preferences.getUser();
        assertEquals(TestBackend.PHONE, user.getUtel());
        assertFalse(preferences.isLoginFirst());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        submitLogin("", "x");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submitLogin(TestBackend.PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        final LoginActivity wrong = submitLogin(TestBackend.PHONE, "wrong-password");
        await(() -> wrong.findViewById(com.lc.hx.R.id.btn_login).isEnabled());
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(wrong.isFinishing());
    }
}
