package com.lc.hx;

import java.util.Properties;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * The backend replacement (stubs/backend) for the tests: one per test JVM, on a free loopback
 * port, with a known user. Call {@link #start()} before the app's classes load (in a static block
 * or @BeforeClass): it sets the system property "hx.apiBaseUrl" that AppConfig reads. Robolectric
 * may load this class in several class loaders, so the one server is kept in the JVM's system
 * properties: its URL, and a hook that adds users to it.
 */
public final class TestBackend {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";
    public static final String NAME = "Tester";
    private static final String URL_KEY = "hx.apiBaseUrl";
    private static final String ADD_USER_KEY = "hx.testBackend.addUser";

    private TestBackend() {
    }

    /** Starts the backend unless this JVM has one, and returns its URL. */
    public static String start() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            if (properties.get(ADD_USER_KEY) == null) {
                try {
                    final BackendServer backend = BackendServer.start(0);
                    backend.addUser(PHONE, PASSWORD, NAME);
                    properties.put(ADD_USER_KEY, (Consumer<String[]>) user -> backend.addUser(user[0], user[1], user[2]));
                    properties.setProperty(URL_KEY, backend.baseUrl());
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("backend did not start", e);
                }
            }
            return properties.getProperty(URL_KEY);
        }
    }

    /** Adds a user to the backend, who logs in with phone and password. */
    @SuppressWarnings("unchecked")
    public static void addUser(String phone, String password, String name) {
        start();
        ((Consumer<String[]>) System.getProperties().get(ADD_USER_KEY)).accept(new String[]{phone, password, name});
    }

    /**
     * What a user's own device does: logs him in to the backend with his password (its MD5, as the
     * app sends it) and posts the JSON body to path under his session; returns the answer.
     */
    public static String postAs(String phone, String password, String path, String body) throws Exception {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.MediaType json = okhttp3.MediaType.parse("application/json");
        StringBuilder md5 = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))) {
            md5.append(String.format("%02x", b));
        }
        String login = "{\"utel\":\"" + phone + "\",\"password\":\"" + md5 + "\"}";
        String cookie;
        try (okhttp3.Response answer = client.newCall(new okhttp3.Request.Builder().url(start() + "/sso/v1/users/login")
                .post(okhttp3.RequestBody.create(json, login)).build()).execute()) {
            cookie = answer.header("Set-Cookie").split(";")[0];
        }
        try (okhttp3.Response answer = client.newCall(new okhttp3.Request.Builder().url(start() + path).header("Cookie", cookie)
                .post(okhttp3.RequestBody.create(json, body)).build()).execute()) {
            return answer.body().string();
        }
    }
}
