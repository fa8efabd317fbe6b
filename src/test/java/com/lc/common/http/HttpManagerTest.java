/*
 * Robolectric tests that send requests through HttpManager to the TestBackend server on the
 * loopback interface. They cover typed synchronous answers and HttpException codes, asynchronous
 * callbacks delivered on the main looper, an upload read back through download, and the
 * session-code broadcast. The backend URL is set once for the class, and before each test
 * HttpManager is initialised again and the cookies are cleared, so no session carries over from
 * one test to the next.
 */
package com.lc.common.http;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.TypeReference;
import com.lc.common.crypto.Md5Utils;
import com.lc.common.http.callback.DownloadCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.cookie.CookieHelper;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.org.ReqAvatars;
import com.lc.hx.transfer.request.user.ReqLogin;

import com.lc.hx.TestBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests through HttpManager against the backend replacement on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private static String backendUrl;
    private Application app;

    /** The one backend of the test JVM, started before the app's classes read its address. */
    @BeforeClass
    public static void startBackend() {
        backendUrl = TestBackend.start();
    }

    @Before
    public void pointAtBackend() {
        app = RuntimeEnvironment.getApplication();
        HttpManager.init(app, backendUrl);
        // Without clearing, a login from an earlier test would leave a session, and the session
        // test expects to have none.
        CookieHelper.getInstance(app).clear();
    }

    private static ReqLogin login(String password) {
        ReqLogin req = new ReqLogin();
        // Same phone as TestBackend.PHONE. The password is sent as its MD5, as the app does.
        req.setUtel("13800000000");
        req.setPassword(Md5Utils.md5(password));
        return req;
    }

    /**
     * Answers come on the OkHttp threads and are posted to the main looper, which the test runs.
     */
    private static void runMainLooperUntil(List<?> got, int size) throws InterruptedException {
        // Waits at most 3000 × 10 ms = 30 s. On timeout it returns quietly and the assertions that
        // follow fail.
        for (int i = 0; i < 3000 && got.size() < size; i++) {
            Thread.sleep(10);
            // Runs the callbacks that have been posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void syncRequestGivesTheAnswerAsTheCallersTypeOrThrowsItsCode() throws HttpException {
        PageResult<HxUser> page = HttpManager.postSync(login("123456"),
                new TypeReference<PageResult<HxUser>>() {
                }.getType());
        assertEquals("13800000000", page.getData().get(0).getUtel());
        try {
            HttpManager.postSync(login("wrong"), String.class);
            fail();
        } catch (HttpException e) {
            // The code and message are the backend's failure answer, passed through HttpException.
            assertEquals(711001, e.getCode());
            assertEquals("wrong account or password", e.getMessage());
        }
    }

    @Test
    public void callbackGetsTheTypedAnswerOrTheFailureOnTheMainThread() throws InterruptedException {
        final List<Object> got = new ArrayList<>();
        HttpManager.postAsync(login("123456"), new HttpCallback2<PageResult<HxUser>>() {
            @Override
            public void onSuccess(PageResult<HxUser> page) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                got.add(page.getData().get(0).getUtel());
            }
        });
        HttpManager.postAsync(login("wrong"), new HttpCallback2<String>() {
            @Override
            public void onError(int code, String msg) {
                got.add(code);
            }
        });
        runMainLooperUntil(got, 2);
        // The two answers can arrive in either order, so contains is used rather than a position.
        assertTrue(got.toString(), got.contains("13800000000") && got.contains(711001));
    }

    @Test
    public void fileUploadedInTheSessionComesBackThroughDownload() throws Exception {
        // Logs in first so the upload is made with a session cookie.
        HttpManager.postSync(login("123456"), String.class);
        byte[] bytes = {1, 2, 3, 4, 5};
        File file = new File(app.getCacheDir(), "avatar.png");
        Files.write(file.toPath(), bytes);
        ReqAvatars req = new ReqAvatars();
        req.setAvatarid("u1");
        HttpManager.postFileSync(req, file, String.class);

        final List<String> saved = new ArrayList<>();
        // Reads the file back from the avatar path under the same id "u1".
        HttpManager.download(backendUrl + "/stg/v1/avatars/u1",
                new DownloadCallback(app.getCacheDir().getPath(), "saved.png") {
                    @Override
                    public void onSuccess(String path) {
                        saved.add(path);
                    }
                });
        runMainLooperUntil(saved, 1);
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved.get(0)).toPath()));
    }

    @Test
    public void sessionCodeBroadcastsActionSession() {
        try {
            // No login in this test, so the request has no session and must fail with the session
            // code.
            HttpManager.getSync(new ReqObject("/sso/v1/usersets"), String.class);
            fail();
        } catch (HttpException e) {
            assertEquals(HttpManager.CODE_SESSION_1, e.getCode());
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked.
        assertEquals(HttpManager.ACTION_SESSION, sent.get(sent.size() - 1).getAction());
    }
}
