package com.lc.hx.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.common.http.callback.RequestCallback;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.setting.view.PassWordView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.entity.HxOrg;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the login, setting, home and qrcode tests: the backend replacement, the way in through
 * the launcher's login screen, and waiting for the backend's answers.
 */
public abstract class LoginSupport {

    /** Before the application is created, which reads the backend's address. */
    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** Runs the main looper until the condition holds, for at most sixty seconds (a loaded machine is slow). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 6000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** Types phone and password into the login screen and taps login. */
    public static LoginActivity submitLogin(String phone, String password) {
        TestBackend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_account)).setText(phone);
        ((PassWordView) login.findViewById(R.id.llay_password)).getEdtPw().setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs the known user in through the login screen and returns the intent of the screen it opens. */
    public static Intent logIn() throws Exception {
        final LoginActivity login = submitLogin(TestBackend.PHONE, TestBackend.PASSWORD);
        await(() -> login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs send (a tap that asks for an SMS code) and returns the code the backend wrote to the log for phone. */
    public static String smsCode(String phone, Runnable send) throws Exception {
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            send.run();
            await(() -> log.toString().contains("SMS to " + phone));
        } finally {
            System.setOut(out);
        }
        Matcher sms = Pattern.compile("SMS to " + phone + ": code (\\d+)").matcher(log.toString());
        assertTrue(sms.find());
        return sms.group(1);
    }

    /** Creates an organisation of the logged-in user, as noticed, and returns once the local cache holds it. */
    public static HxOrg createOrg(String name) throws Exception {
        HxOrg org = new HxOrg();
        org.setOrgname(name);
        org.setOrgshortname(name);
        final HxOrg[] created = new HxOrg[1];
        noticed(() -> TransferClient.getInstance().getOrgManager().createOrg(org, new HxEnterprise(), new RequestCallback<HxOrg>() {
            @Override
            public void onSuccess(HxOrg data) {
                created[0] = data;
            }
        }));
        await(() -> created[0] != null && !TransferClient.getInstance().getOrgManager().loadOrgs().isEmpty());
        return created[0];
    }

    /**
     * Runs an action that changes an enterprise and returns once the change notice (8051) that
     * follows is handled and what it fetched again is stored. The notice drops the cached
     * enterprise and fetches only what is newer than the stored version, so no other fetch (the
     * login's sync, an earlier notice's) may be in flight meanwhile.
     */
    public static void noticed(Runnable action) throws Exception {
        drainClient();
        drainTasks();
        final long offset = new LongSettingDao().getSipVersion();
        action.run();
        await(() -> new LongSettingDao().getSipVersion() > offset);
        drainTasks();
    }

    /**
     * Waits until the client's single-thread executor has run what is queued on it now (the login's
     * sync, pushed messages), running the main looper meanwhile.
     */
    public static void drainClient() throws Exception {
        Field field = TransferClient.class.getDeclaredField("executor");
        field.setAccessible(true);
        final Future<?> done = ((ExecutorService) field.get(TransferClient.getInstance())).submit(() -> { });
        await(done::isDone);
    }

    /** Waits until the tasks queued now on the serial AsyncTask executor (the org and member loads) are done. */
    public static void drainTasks() throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        await(done::get);
    }

    /**
     * The panel of one of the app's own dialogs (its layout's root) as the dialog's window lays it
     * out on the screen: it draws an opaque background, at least as wide as the app's other dialog
     * panels (280dp).
     */
    public static View panel(Dialog dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        View panel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(panel.getBackground() != null && panel.getBackground().getOpacity() == PixelFormat.OPAQUE);
        assertTrue(panel.getWidth() >= 280 * panel.getResources().getDisplayMetrics().density);
        return panel;
    }

    /** Whether the words of two buttons side by side stand at least 16dp apart, the left one's first. */
    public static boolean apart(TextView left, TextView right) {
        return left.getLeft() + left.getTotalPaddingLeft() + left.getLayout().getLineRight(0)
                + 16 * left.getResources().getDisplayMetrics().density
                <= right.getLeft() + right.getTotalPaddingLeft() + right.getLayout().getLineLeft(0);
    }

    /** Lays the list out on a 480x1600 screen, so that its first rows have views. */
    public static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
