/*
 * Drives the settings screens end to end under Robolectric, logging in through the inherited
 * LoginSupport helpers against TestBackend. Each flow taps a row and takes the intent it started
 * from the activity's shadow, then builds the next screen from that intent. Where screens chain
 * for a result, the test keeps each request intent and replays the next screen's result code into
 * the earlier screen with receiveResult. Outcomes are checked through toasts, dialog text,
 * finishing screens and the user that HxPreferences holds.
 */
package com.lc.hx.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.login.CitySearchActivity;
import com.lc.hx.login.LoginActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.login.view.LoginView;
import com.lc.hx.setting.view.PassWordView;
import com.lc.hx.setting.view.ValidateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends LoginSupport {

    /**
     * After logout is chosen, the tv_cancel item of the dialog that pops up is what leads to the
     * login screen; the start is awaited because it does not happen within the click.
     */
    @Test
    public void switchingUserLogsOutToTheLoginScreen() throws Exception {
        logIn();
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_login_out).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.tv_cancel).performClick();
        // peekNextStartedActivity leaves the intent queued, so the assertion below can still take
        // it with getNextStartedActivity.
        await(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the screen from a started intent (null gives the default) and runs it through
     * Robolectric's setup, which creates, starts and resumes it before it is returned.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads the message view of whichever dialog opened last, so it must be called right after the
     * tap that shows the dialog.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Security: the old password, an SMS code, then the new password twice; a user of its own keeps the known one's password. */
    @Test
    public void aNewPasswordIsSetAfterTheOldOneAndAnSmsCode() throws Exception {
        // A fresh backend user keeps this flow from changing the password of the known user that
        // other tests log in with.
        final String phone = "13900000002";
        TestBackend.addUser(phone, "111111", "Secure");
        final LoginActivity login = submitLogin(phone, "111111");
        await(() -> login.isFinishing());
        // Takes the login screen's started intent off its queue; the intent itself is not used.
        shadowOf(login).getNextStartedActivity();
        SettingActivity setting = open(SettingActivity.class, null);
        setting.findViewById(R.id.llay_account).performClick();
        SecurityActivity security = open(SecurityActivity.class, shadowOf(setting).getNextStartedActivity());
        security.findViewById(R.id.llay_password).performClick();
        VerifyOriginalPasswordActivity verify = open(VerifyOriginalPasswordActivity.class, shadowOf(security).getNextStartedActivity());
        PassWordView password = verify.findViewById(R.id.llay_view);
        password.getEdtPw().setText("not-the-password");
        verify.findViewById(R.id.btn_next).performClick();
        // A wrong old password starts no next screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
        password.getEdtPw().setText("111111");
        verify.findViewById(R.id.btn_next).performClick();

        // The request intent is kept so that the result of the code screen can be handed back to
        // this screen later.
        ShadowActivity.IntentForResult toCode = shadowOf(verify).getNextStartedActivityForResult();
        final SecurityCodeActivity codeScreen = open(SecurityCodeActivity.class, toCode.intent);
        codeScreen.findViewById(R.id.btn_next).performClick();
        // With the code field still empty, the next button only shows this toast.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        final ValidateView codeView = codeScreen.findViewById(R.id.llay_view);
        // smsCode is given the phone and the tap that sends the code, and returns the code that
        // was sent, which is then typed in.
        String code = smsCode(phone, () -> codeView.getTvCode().performClick());
        codeView.getEdtPw().setText(code);
        codeScreen.findViewById(R.id.btn_next).performClick();
        ShadowActivity.IntentForResult toNew = shadowOf(codeScreen).getNextStartedActivityForResult();

        final SetNewPassActivity newPass = open(SetNewPassActivity.class, toNew.intent);
        PassWordView first = newPass.findViewById(R.id.llay_ori_view);
        PassWordView second = newPass.findViewById(R.id.llay_new_view);
        first.getEdtPw().setText("222222");
        second.getEdtPw().setText("333333");
        newPass.findViewById(R.id.btn_next).performClick();
        // First case: 222222 and 333333 differ, so the mismatch message shows.
        assertEquals("两次输入的密码不相同，请核对并修改", dialogMessage());
        first.getEdtPw().setText("111111");
        second.getEdtPw().setText("111111");
        newPass.findViewById(R.id.btn_next).performClick();
        // Second case: both fields match but equal the old password 111111, so that refusal shows
        // instead.
        assertEquals("新密码不能与原密码相同", dialogMessage());
        first.getEdtPw().setText("222222");
        second.getEdtPw().setText("222222");
        newPass.findViewById(R.id.btn_next).performClick();
        // Only the third case, 222222 twice, is accepted and closes the screen.
        await(() -> newPass.isFinishing());

        // each screen closes on the result of the next
        shadowOf(codeScreen).receiveResult(toNew.intent, shadowOf(newPass).getResultCode(), null);
        assertTrue(codeScreen.isFinishing());
        shadowOf(verify).receiveResult(toCode.intent, shadowOf(codeScreen).getResultCode(), null);
        assertTrue(verify.isFinishing());
        // The preference flag is set again before the second login in this test; that login with
        // 222222 finishing the login screen shows the backend now holds the new password.
        HxPreferences.getInstance(RuntimeEnvironment.getApplication()).setLoginFirst(true);
        final LoginActivity again = submitLogin(phone, "222222");
        await(() -> again.isFinishing());
    }

    /**
     * Row 2 is clicked directly, so the first click saves its region without opening a further
     * chooser.
     */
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

    /** China opens the province chooser, a province its cities, and the city picked is saved as "中国,省,市". */
    @Test
    public void aCityOfChinaIsPickedByProvince() throws Exception {
        logIn();
        RegionActivity region = open(RegionActivity.class, null);
        final RecyclerView list = region.findViewById(R.id.recycler_view);
        // Row 1 is China, which opens the province chooser instead of saving a region.
        await(() -> list.getAdapter().getItemCount() > 1 && layOut(list).findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        final ChooseProvinceActivity choose = open(ChooseProvinceActivity.class, shadowOf(region).getNextStartedActivity());
        final RecyclerView areas = choose.findViewById(R.id.recycler_view);
        // The chooser fills asynchronously, so the test waits on the text of row 1 rather than on
        // the adapter count.
        await(() -> "广东省".equals(rowText(areas, 1)));
        areas.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The same list is refilled with the cities of the picked province, so row 1 now reads 深圳市
        // and a second click saves the city.
        await(() -> "深圳市".equals(rowText(areas, 1)));
        areas.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> choose.isFinishing());
        assertEquals("中国,广东省,深圳市", HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getRegionname());
    }

    /**
     * Returns null when no holder exists at that position, so a waiting condition stays false
     * instead of throwing while the list is still empty or not laid out.
     */
    private static String rowText(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = layOut(list).findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The region search finds a country by name and saves it; a name that matches nothing says so. */
    @Test
    public void aSearchedRegionIsSaved() throws Exception {
        logIn();
        RegionActivity region = open(RegionActivity.class, null);
        region.findViewById(R.id.search).performClick();
        final CitySearchActivity search = open(CitySearchActivity.class, shadowOf(region).getNextStartedActivityForResult().intent);
        EditText keyword = search.findViewById(R.id.cet_search);
        keyword.setText("火星");
        // Only an ACTION_DOWN of Enter is dispatched; that alone runs the search.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> "没有找到相关结果".equals(ShadowToast.getTextOfLatestToast()));
        // a second search within half a second counts as a repeated tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        keyword.setText("德国");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final RecyclerView found = search.findViewById(R.id.recyclerView);
        // Exactly one result is expected for 德国; row 0 is then clicked to pick it.
        await(() -> found.getAdapter().getItemCount() == 1 && layOut(found).findViewHolderForAdapterPosition(0) != null);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> search.isFinishing());
        assertEquals("德国", HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getRegionname());
    }

    /** A new phone number: an invalid one and a wrong code are refused with their messages; with the code sent to it the number becomes the account. */
    @Test
    public void thePhoneNumberIsChangedWithTheCodeSentToTheNewOne() throws Exception {
        TestBackend.addUser("13900000004", "111111", "Mover");
        final LoginActivity login = submitLogin("13900000004", "111111");
        await(() -> login.isFinishing());
        shadowOf(login).getNextStartedActivity();
        // The controller is kept, not only the activity, so this screen can be taken through pause
        // and resume at the end.
        ActivityController<SecurityActivity> securityScreen = Robolectric.buildActivity(SecurityActivity.class).setup();
        SecurityActivity security = securityScreen.get();
        security.findViewById(R.id.llay_phone).performClick();
        ModifyUtelActivity modify = open(ModifyUtelActivity.class, shadowOf(security).getNextStartedActivity());
        modify.findViewById(R.id.btn_switch).performClick();
        ShadowActivity.IntentForResult toValidate = shadowOf(modify).getNextStartedActivityForResult();
        final ValidatePhoneActivity validate = open(ValidatePhoneActivity.class, toValidate.intent);
        LoginView phone = validate.findViewById(R.id.llay_phone);
        final ValidateView codeView = validate.findViewById(R.id.llay_view);
        phone.getEdtAccount().setText("12345");
        codeView.getTvCode().performClick();
        // Sending a code to the five-digit number 12345 is refused with a dialog, not a toast.
        assertEquals("您输入的是无效的手机号", dialogMessage());

        phone.getEdtAccount().setText("13900000005");
        validate.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = smsCode("13900000005", () -> codeView.getTvCode().performClick());
        // A code that surely differs from the real one is typed: if the sent code is 000000 the
        // test types 111111, otherwise 000000.
        codeView.getEdtPw().setText(code.equals("000000") ? "111111" : "000000");
        validate.findViewById(R.id.btn_next).performClick();
        await(() -> "invalid code".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code leaves the screen open, so the correct code can be tried again below.
        assertFalse(validate.isFinishing());
        codeView.getEdtPw().setText(code);
        validate.findViewById(R.id.btn_next).performClick();
        await(() -> validate.isFinishing());
        // Before the security screen is checked, the new number is confirmed in the user held by
        // HxPreferences.
        assertEquals("13900000005", HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getUtel());
        shadowOf(modify).receiveResult(toValidate.intent, shadowOf(validate).getResultCode(), null);
        assertTrue(modify.isFinishing());
        // back on the security screen, the new number shows
        securityScreen.pause().resume();
        assertEquals("13900000005", ((TextView) security.findViewById(R.id.tv_phone)).getText().toString());
    }
}
