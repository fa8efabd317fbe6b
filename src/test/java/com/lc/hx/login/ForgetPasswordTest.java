/*
 * Robolectric tests of the forgot-password flow, which step from screen to screen by building each
 * activity from the intent the previous one started. The success path first registers a user on
 * TestBackend. It then gets the SMS code from smsCode while clicking the send button and carries
 * the code forward through SetNewPassActivity.KEY_CODE. Finally it calls the login service
 * directly to prove the new password works. The failure path checks the dialog shown for a
 * malformed number and the toast shown when the backend rejects a code that was never sent.
 */
package com.lc.hx.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.cookie.CookieHelper;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.setting.SetNewPassActivity;
import com.lc.hx.setting.view.PassWordView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forgot password: phone (ForgetPassActivity), the SMS code (RegisterForgetNextActivity), the new
 * password (SetNewPassActivity); the backend replacement writes the SMS it sends to the log.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends LoginSupport {
    /**
     * This number is registered with password 111111 and reset to 222222 in the success test.
     */
    private static final String PHONE = "13900000001";

    /** Not logged in: a session of an earlier test would name its user instead of the code's. */
    @Before
    public void noSession() {
        CookieHelper.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    @Test
    public void smsCodeSetsANewPasswordThatLogsIn() throws Exception {
        // The old password differs from the new one, so the final login can only succeed if the
        // change took effect.
        TestBackend.addUser(PHONE, "111111", "Forgetful");
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.edt_account)).setText(PHONE);
        forget.findViewById(R.id.btn_next).performClick();
        // The code screen is built from this intent, so whatever the phone screen put into it
        // reaches that screen.
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(RegisterForgetNextActivity.class.getName(), next.getComponent().getClassName());

        final RegisterForgetNextActivity codeScreen = Robolectric.buildActivity(RegisterForgetNextActivity.class, next).setup().get();
        // smsCode performs the click and returns the code the backend sent. The toast wait then
        // confirms the send request has finished before the code is typed.
        String code = smsCode(PHONE, () -> codeScreen.findViewById(R.id.tv_code).performClick());
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) codeScreen.findViewById(R.id.edt_pw)).setText(code);
        codeScreen.findViewById(R.id.btn_next).performClick();
        Intent setPass = shadowOf(codeScreen).getNextStartedActivity();
        // The code is only forwarded here. The second test shows that a bad code is refused when
        // SetNewPassActivity submits it, not on this screen.
        assertEquals(code, setPass.getStringExtra(SetNewPassActivity.KEY_CODE));

        final SetNewPassActivity newPass = Robolectric.buildActivity(SetNewPassActivity.class, setPass).setup().get();
        ((PassWordView) newPass.findViewById(R.id.llay_ori_view)).getEdtPw().setText("222222");
        ((PassWordView) newPass.findViewById(R.id.llay_new_view)).getEdtPw().setText("222222");
        // Both password fields hold the same value, and the await passes once the activity
        // finishes after the backend accepts the change.
        newPass.findViewById(R.id.btn_next).performClick();
        await(() -> newPass.isFinishing());

        // The callback's result is collected in a final list the lambda can read, and await polls
        // until exactly one user has arrived.
        final List<HxUser> users = new ArrayList<>();
        // Calling the user service directly checks the new password at the backend without going
        // through the login screen again.
        TransferClient.getInstance().getUserService().login(PHONE, "222222", null, "1.0", new HttpCallback2<HxUser>() {
            @Override
            public void onSuccess(HxUser user) {
                users.add(user);
            }
        });
        await(() -> users.size() == 1);
        assertEquals(PHONE, users.get(0).getUtel());
    }

    @Test
    public void invalidNumberAndWrongCodeShowTheirMessages() throws Exception {
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.edt_account)).setText("12345");
        forget.findViewById(R.id.btn_next).performClick();
        // A malformed number is reported in a dialog rather than a toast, and no next screen is
        // started.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您输入的是无效的手机号/座机号", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertNull(shadowOf(forget).getNextStartedActivity());

        // SetNewPassActivity is built straight from an intent holding a code that was never sent,
        // skipping the earlier screens.
        Intent intent = new Intent().putExtra(SetNewPassActivity.KEY_CODE, "000000");
        final SetNewPassActivity newPass = Robolectric.buildActivity(SetNewPassActivity.class, intent).setup().get();
        ((PassWordView) newPass.findViewById(R.id.llay_ori_view)).getEdtPw().setText("333333");
        ((PassWordView) newPass.findViewById(R.id.llay_new_view)).getEdtPw().setText("333333");
        newPass.findViewById(R.id.btn_next).performClick();
        // The backend's rejection text reaches the user as a toast, and the screen stays open for
        // another try.
        await(() -> "invalid code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(newPass.isFinishing());
    }
}
