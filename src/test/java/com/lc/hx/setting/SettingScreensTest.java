package com.lc.hx.setting;

import android.content.Intent;
import android.widget.TextView;

import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.view.switchbtn.SwitchButton;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens that talk to the backend: about with its update check, and privacy, whose
 * switch is saved to the backend and then to the local user.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest extends LoginSupport {

    @Test
    public void aboutChecksForUpdatesAndPrivacySavesItsSwitch() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, logIn()).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llay_aboutus).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("版本 2.1.4", ((TextView) aboutScreen.findViewById(R.id.tv_version)).getText().toString());
        aboutScreen.findViewById(R.id.llay_update).performClick();
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        setting.findViewById(R.id.llay_private).performClick();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        final SwitchButton verify = privacy.findViewById(R.id.switch_auto_pass);
        final boolean checked = !verify.isChecked();
        verify.setChecked(checked);
        final HxPreferences preferences = HxPreferences.getInstance(RuntimeEnvironment.getApplication());
        await(() -> (checked ? "N" : "Y").equals(preferences.getUser().getAddgroupcheck()));
    }
}
