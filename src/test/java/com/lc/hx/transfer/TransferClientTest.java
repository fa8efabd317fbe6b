package com.lc.hx.transfer;

import android.app.Application;
import android.os.Looper;

import com.lc.common.http.HttpManager;
import com.lc.common.http.cookie.CookieHelper;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.AppConfig;
import com.lc.hx.HxPreferences;
import com.lc.hx.TestBackend;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TransferClient as the home screen joins it: init, the REST login, the SIP login against the
 * backend replacement and the pjsua2 stand-in, then a chat message that comes back over SIP.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferClientTest {
    static {
        TestBackend.start();
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static <T> HttpCallback2<T> into(final List<T> got) {
        return new HttpCallback2<T>() {
            @Override
            public void onSuccess(T data) {
                got.add(data);
            }
        };
    }

    @Test
    public void loggedInClientReceivesItsChatMessagesOverSipAndPullsWhatCameWhileAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String backend = TestBackend.start();
        HttpManager.init(app, backend);
        final TransferClient client = TransferClient.getInstance();
        client.init(app);

        final List<HxUser> users = new ArrayList<>();
        client.getUserService().login(TestBackend.PHONE, TestBackend.PASSWORD, "token", "1.0", into(users));
        await(() -> users.size() == 1);
        HxUser me = users.get(0);
        HxPreferences.getInstance(app).setUser(me);
        String session = CookieHelper.getInstance(app).getCookie(HttpUrl.parse(backend), "sessionid").value();
        assertTrue(client.login("" + me.getId(), me.getUtel(), session, AppConfig.socketServerAddress));

        final List<HxGroup> groups = new ArrayList<>();
        client.getGroupSyncManager().createGroup("team", null, new ArrayList<Long>(), into(groups));
        await(() -> groups.size() == 1);

        HxMessage msg = HxMessage.createTxtMsg();
        msg.setSender("" + me.getId());
        msg.setReceipt("" + groups.get(0).getId());
        ((HxTxtBody) msg.getMessageBody()).setTxt("hello");
        client.getMessageManager().sendMessageDefault(msg);

        // The server pushes the stored copy back to this account over SIP; the client saves it
        // with the server's id and keeps the inbox position as the offset it pulls from.
        final String sid = msg.getSid();
        await(() -> {
            HxMessage stored = client.getMessageManager().findMessage(sid);
            return stored != null && stored.getId() > 0;
        });
        assertEquals("hello", ((HxTxtBody) client.getMessageManager().findMessage(sid).getMessageBody()).getTxt());
        await(() -> new LongSettingDao().getSipVersion() > 0);

        // Unregistered, the next message is only stored by the server; registering again pulls it.
        assertTrue(client.logout());
        HxMessage away = HxMessage.createTxtMsg();
        away.setSender("" + me.getId());
        away.setReceipt("" + groups.get(0).getId());
        ((HxTxtBody) away.getMessageBody()).setTxt("while away");
        final List<String> sent = new ArrayList<>();
        client.getMessageManager().sendMessageRemote(away, into(sent));
        await(() -> sent.size() == 1);
        final String awaySid = away.getSid();
        assertNull(client.getMessageManager().findMessage(awaySid));
        assertTrue(client.login("" + me.getId(), me.getUtel(), session, AppConfig.socketServerAddress));
        await(() -> client.getMessageManager().findMessage(awaySid) != null);
        assertEquals("while away", ((HxTxtBody) client.getMessageManager().findMessage(awaySid).getMessageBody()).getTxt());
    }
}
