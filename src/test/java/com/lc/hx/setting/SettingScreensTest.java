/*
 * Checks the settings sub-screens under Robolectric, each test starting from a logged-in user and
 * a SettingActivity built with setup. A row tap starts the next screen, whose intent is read from
 * the settings screen's shadow and used to build it. Results are waited on through the inherited
 * await until a backend-backed value arrives, in HxPreferences' user, in TransferClient's setting
 * manager, or in a view. TestBackend, HxPreferences and TransferClient are singletons shared
 * across tests, so the version check test puts the backend's version list back in a finally block.
 */
package com.lc.hx.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.hx.AppConfig;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.switchbtn.SwitchButton;
import com.lc.hx.friend.FriendScreensTest;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.PictureSelectorActivity;
import com.lc.hx.media.PictureSelectorActivityTest;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens opened from the settings list: about with its update check, privacy (its
 * switch saved to the backend and the local user), personal info, message reminders, clear space.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest extends LoginSupport {

    @Test
    public void aboutChecksForUpdatesAndPrivacySavesItsSwitch() throws Exception {
        // The home screen is built with the intent that logIn returns, before the settings screen
        // opens.
        Robolectric.buildActivity(HomeActivity.class, logIn()).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llay_aboutus).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The version label shows the installed version, 2.1.4.
        assertEquals("版本 2.1.4", ((TextView) aboutScreen.findViewById(R.id.tv_version)).getText().toString());
        aboutScreen.findViewById(R.id.llay_update).performClick();
        // With no newer version on the backend, the check ends in this toast.
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        setting.findViewById(R.id.llay_private).performClick();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        final SwitchButton verify = privacy.findViewById(R.id.switch_auto_pass);
        // The switch is flipped from whatever state it starts in, so the test holds whichever way
        // the user was saved before.
        final boolean checked = !verify.isChecked();
        verify.setChecked(checked);
        final HxPreferences preferences = HxPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The mapping is inverted: a checked switch is saved as "N" and an unchecked one as "Y";
        // for example, a switch that starts off becomes checked and the test waits for "N".
        await(() -> (checked ? "N" : "Y").equals(preferences.getUser().getAddgroupcheck()));
    }

    /** Personal info: a new name is saved to the backend and the local user; the region row opens the region list. */
    @Test
    public void userDetailRenamesTheUserAndOpensTheRegionList() throws Exception {
        logIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llay_persion).performClick();
        final UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.llay_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_message)).setText(" Renamed ");
        input.findViewById(R.id.tv_positive).performClick();
        final HxPreferences preferences = HxPreferences.getInstance(RuntimeEnvironment.getApplication());
        await(() -> "Renamed".equals(preferences.getUser().getUsername()));
        assertEquals("Renamed", ((TextView) detail.findViewById(R.id.tv_username)).getText().toString());

        detail.findViewById(R.id.llay_region).performClick();
        assertEquals(RegionActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** About's check offers the backend's version that is newer than the installed one (2.1.4), not an older one. */
    @Test
    public void aboutOffersTheNewerVersionOfTheBackend() throws Exception {
        logIn();
        // Two versions are posted: 2.1.3, older than the installed 2.1.4, and 2.10.0, which the
        // expected dialog names, so its minor part 10 has to rank above 1.
        TestBackend.postAs(TestBackend.PHONE, TestBackend.PASSWORD, "/sso/v1/cversions", "{\"data\":["
                + "{\"cversion\":\"2.10.0\",\"costype\":\"11\",\"content\":\"2.10.0\",\"link\":\"新功能\",\"enabledFlag\":\"N\"},"
                + "{\"cversion\":\"2.1.3\",\"costype\":\"11\",\"content\":\"2.1.3\",\"enabledFlag\":\"N\"}]}");
        try {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.llay_aboutus).performClick();
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
            about.findViewById(R.id.llay_update).performClick();
            await(() -> ShadowDialog.getLatestDialog() != null);
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
            // The message joins the offered version and that version's link text 新功能 on separate
            // lines.
            assertEquals("是否进行版本更新\n，更新版本2.10.0\n新功能", message.getText().toString());
        } finally {
            // The empty list puts the backend back, so the update check in other tests again finds
            // no newer version.
            TestBackend.postAs(TestBackend.PHONE, TestBackend.PASSWORD, "/sso/v1/cversions", "{\"data\":[]}");
        }
    }

    /**
     * Personal info: the avatar's camera item opens the picker, which crops the picked picture; the
     * cropped picture is uploaded and becomes the avatar on the screen, in the preferences and on the backend.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        // A user of its own keeps this avatar change from reaching the known user of other tests.
        TestBackend.addUser("13900000021", "111111", "Painter");
        final LoginActivity login = submitLogin("13900000021", "111111");
        await(() -> login.isFinishing());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llay_persion).performClick();
        final UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.img_avatar).performClick();
        // Called between the avatar tap and the tap on the first item of the list that appears.
        FriendScreensTest.afterTapInterval();
        layOut((RecyclerView) detail.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;

        // Registers the picture test's content provider under the "media" authority, so the picker
        // has pictures to list.
        Robolectric.setupContentProvider(PictureSelectorActivityTest.DeviceMedia.class, "media");
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        final RecyclerView pictures = picker.findViewById(R.id.recycler_view);
        // The picker loads its list asynchronously, so the test waits for at least one row before
        // tapping row 0.
        await(() -> pictures.getAdapter().getItemCount() > 0);
        layOut(pictures).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent cut = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The crop screen that the picker starts is not built; the test writes a 500 by 500 red
        // JPEG as the cropped result itself.
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.jpg");
        Bitmap red = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(cropped)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The item is read from the crop request, pointed at the written file and returned as
        // RESULT_OK; the picker's resulting code and intent are then handed back to the detail
        // screen.
        MediaItem picture = MediaSelector.getMediaFromIntent(cut);
        picture.setPath(cropped.getPath());
        shadowOf(picker).receiveResult(cut, Activity.RESULT_OK, MediaSelector.toIntent(picture));
        shadowOf(detail).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        final HxPreferences preferences = HxPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The upload is asynchronous; a non-null avatar on the saved user marks that it finished.
        await(() -> preferences.getUser().getAvatar() != null);
        final HxUser me = preferences.getUser();
        HxUser onServer = FriendScreensTest.answer(c -> TransferClient.getInstance().getUserService().fetchUser(me.getId() + "", c));
        assertEquals(me.getAvatar(), onServer.getAvatar());
        // The avatar is downloaded from the URL AppHelper builds and must equal the written file
        // byte for byte.
        try (okhttp3.Response stored = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(AppHelper.buildAvatarUrl(me.getAvatar())).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), stored.body().bytes());
        }
        final View avatar = detail.findViewById(R.id.img_avatar);
        // The avatar view is drawn into a bitmap of its own size and its centre pixel sampled; red
        // above 200 with green and blue below 60 leaves room for JPEG's colour shifts.
        await(() -> {
            Bitmap shown = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
            avatar.draw(new Canvas(shown));
            int middle = shown.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
            return Color.red(middle) > 200 && Color.green(middle) < 60 && Color.blue(middle) < 60;
        });
    }

    /** New-message reminders: a switch is saved, and the screen opened again shows it so. */
    @Test
    public void aMessageReminderSwitchIsSaved() throws Exception {
        logIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llay_message).performClick();
        Intent remind = shadowOf(setting).getNextStartedActivity();
        SwitchButton vibration = Robolectric.buildActivity(MessageRemindActivity.class, remind).setup().get()
                .findViewById(R.id.switch_vibration);
        final boolean checked = !vibration.isChecked();
        vibration.setChecked(checked);
        // The switch's new state is awaited in the user config held by TransferClient's setting
        // manager.
        await(() -> checked == TransferClient.getInstance().getSettingManager().getUserConfig().canVibration());
        // A second screen is built from the same intent, so its switch can only show the state
        // read back after saving.
        SwitchButton again = Robolectric.buildActivity(MessageRemindActivity.class, remind).setup().get()
                .findViewById(R.id.switch_vibration);
        assertEquals(checked, again.isChecked());
    }

    /** Clear space: the chosen group's files are deleted and its size drops to nothing. */
    @Test
    public void clearingTheCloudCacheDeletesItsFiles() throws Exception {
        logIn();
        // 4096 bytes in the download folder show as "4K", that is 4096 / 1024.
        File cached = new File(AppConfig.downloadDir, "cached.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llay_clear).performClick();
        final ClearActivity clear = Robolectric.buildActivity(ClearActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        final TextView cloudSize = clear.findViewById(R.id.tv_cloud_size);
        await(() -> "4K".equals(cloudSize.getText().toString()));
        // Tapping the cloud group selects it, and the selection label repeats its size.
        clear.findViewById(R.id.llay_cloud_space).performClick();
        assertEquals("已选中(4K)", ((TextView) clear.findViewById(R.id.tv_select_size)).getText().toString());
        clear.findViewById(R.id.tv_clear).performClick();
        // After clearing, the size drops to "0K" and the file is gone.
        await(() -> "0K".equals(cloudSize.getText().toString()));
        assertFalse(cached.exists());
        // A second clear with nothing left to delete only shows the toast.
        clear.findViewById(R.id.tv_clear).performClick();
        assertEquals("暂无文件清理", ShadowToast.getTextOfLatestToast());
    }
}
