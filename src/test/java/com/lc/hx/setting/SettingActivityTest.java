package com.lc.hx.setting;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.login.LoginActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.setting.view.PassWordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends LoginSupport {

    @Test
    public void switchingUserLogsOutToTheLoginScreen() throws Exception {
        logIn();
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_login_out).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.tv_cancel).performClick();
        await(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingThePasswordVerifiesTheOldOneFirst() throws Exception {
        logIn();
        VerifyOriginalPasswordActivity verify = Robolectric.buildActivity(VerifyOriginalPasswordActivity.class).setup().get();
        PassWordView password = verify.findViewById(R.id.llay_view);
        password.getEdtPw().setText("not-the-password");
        verify.findViewById(R.id.btn_next).performClick();
        assertNull(shadowOf(verify).getNextStartedActivity());

        password.getEdtPw().setText(TestBackend.PASSWORD);
        verify.findViewById(R.id.btn_next).performClick();
        Intent code = shadowOf(verify).getNextStartedActivity();
        assertEquals(SecurityCodeActivity.class.getName(), code.getComponent().getClassName());
    }

    @Test
    public void pickedRegionIsSavedToTheUser() throws Exception {
        logIn();
        final RegionActivity region = Robolectric.buildActivity(RegionActivity.class).setup().get();
        final RecyclerView list = region.findViewById(R.id.recycler_view);
        // row 0 is the location header, row 1 the first common region (China, which opens the
        // province chooser), row 2 the next one
        await(() -> list.getAdapter().getItemCount() > 2 && layOut(list).findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> region.isFinishing());
        assertEquals("中国香港", HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getRegionname());
    }
}
