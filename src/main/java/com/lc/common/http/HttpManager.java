package com.lc.common.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import b.ac;
import b.ad;
import b.ae;
import b.e;
import b.f;
import b.x;
import b.y;
import b.z;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.callback.ResultCallback;
import com.lc.common.http.cookie.CookieHelper;
import com.lc.common.http.progress.ProgressFileBody;
import com.lc.common.http.progress.ProgressListener;
import com.lc.common.http.progress.RequestBodyUtil;
import com.lc.common.http.progress.ResponseHandlerWrapper;
import com.lc.common.util.DateUtils;
import com.lc.common.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request gets a fresh "sid" header. Callback results are posted to the main thread.
 * Synchronous methods return or throw on the caller's thread, and session codes trigger
 * ACTION_SESSION in both paths.
 */
public class HttpManager {
    // Result codes that make the manager broadcast ACTION_SESSION
    public static final int CODE_SESSION_1 = 711100;
    public static final int CODE_SESSION_2 = 711200;
    public static final int CODE_SESSION_3 = 711300;
    public static final String ACTION_SESSION = "com.lc.hx.ACTION_SESSION";
    public static String baseUrl;
    public static Context appContext;
    private final String logTag = "http";
    // 默认是0
    public static final int SUCCESS_CODE = 0;
    private z client;
    private x jsonMediaType;
    private Handler mainHandler;
    private static HttpManager instance;

    private HttpManager() {
        // Built once, on the first getInstance, with whatever appContext holds at that moment.
        // init must therefore run before first use. A later init changes baseUrl for new requests
        // but does not rebuild this client or its cookie helper. The three durations are 10, 10
        // and 30 seconds.
        client = new z.a_2()
                .a(10, TimeUnit.SECONDS)
                .c(10, TimeUnit.SECONDS)
                .b(30, TimeUnit.SECONDS)
                .a(CookieHelper.create(appContext))
                .c(true)
                .c();
        jsonMediaType = x.a("application/json; charset=utf-8");
        // Bound to the main looper whatever thread creates the singleton, so every posted callback
        // runs on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void init(Context context, String url) {
        appContext = context.getApplicationContext();
        baseUrl = url;
    }

    /**
     * Double-checked under the class lock, so only the first caller constructs the client.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    // Request id: "10" + timestamp + six random digits
    private String createSid() {
        // Length is 2 + 14 + 6 = 22 characters, for example "10", then the 14-digit timestamp,
        // then six digits such as "048193".
        String sid = "10" + DateUtils.format(new Date(), "yyyyMMddHHmmss") + randomDigits(6);
        LogUtils.info(logTag, sid);
        return sid;
    }

    /**
     * Each digit is (int)(Math.random() * 10), always 0 to 9 since Math.random() is below 1. A
     * length of 0 returns "".
     */
    private String randomDigits(int length) {
        String str = "";
        for (int i = 0; i < length; i++) {
            str += (int) (Math.random() * 10);
        }
        return str;
    }

    public <T> T getSync(ReqObject object, Type type) throws HttpException {
        return getSync(null, object, type);
    }

    /**
     * All fields of object go into the query string, and nothing goes in a body.
     */
    public final <T> T getSync(String url, ReqObject object, Type type) throws HttpException {
        url = buildQueryUrl(url, object, null);
        ac request = new ac.a_2().a().a(url).b("sid", createSid()).d();
        return executeSync(request, type);
    }

    public <T> T postSync(ReqObject object, Type type) throws HttpException {
        return postSync(null, object, type);
    }

    /**
     * The whole object is the JSON body. No callback hook applies on this path.
     */
    public <T> T postSync(String url, ReqObject object, Type type) throws HttpException {
        url = buildUrl(url, object);
        String json = toJsonBody(object, null);
        ad body = ad.a(jsonMediaType, json);
        ac request = new ac.a_2().a(url).b("sid", createSid()).a(body).d();
        return executeSync(request, type);
    }

    private <T> T putSync2(ReqObject object, Type type) throws HttpException {
        return putSync2(null, object, type);
    }

    private <T> T putSync2(String url, ReqObject object, Type type) throws HttpException {
        url = buildUrl(url, object);
        String json = toJsonBody(object, null);
        ad body = ad.a(jsonMediaType, json);
        ac request = new ac.a_2().a(url).b("sid", createSid()).c(body).d();
        return executeSync(request, type);
    }

    private <T> T deleteSync2(ReqObject object, Type type) throws HttpException {
        return deleteSync2(null, object, type);
    }

    private <T> T deleteSync2(String url, ReqObject object, Type type) throws HttpException {
        url = buildUrl(url, object);
        String json = toJsonBody(object, null);
        ad body = ad.a(jsonMediaType, json);
        ac request = new ac.a_2().a(url).b("sid", createSid()).b(body).d();
        return executeSync(request, type);
    }

    /**
     * Each top-level field of the serialized CustomHeader becomes a header of the same name, with
     * its value from toString(). Fields fastjson leaves out produce no header. If the JSON fails
     * to parse, only the trace is printed and the request goes out with just "sid".
     */
    private ae getResponse2(String url, CustomHeader object) throws HttpException {
        ac.a_2 requestBuilder = new ac.a_2().a(url).b("sid", createSid());
        String headerJson = JSON.toJSONString(object);
        try {
            JSONObject jsonObject = new JSONObject(headerJson);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                requestBuilder.b(key, jsonObject.get(key).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ac request = requestBuilder.d();
        LogUtils.info(logTag, request.toString());
        int code = -1;
        String msg = null;
        try {
            ae response = client.a(request).b();
            code = response.c();
            // Both 200 and 206 are accepted, and the response is handed back untouched. Any other
            // code throws HttpException(code, null). An exception before a response gives -1 with
            // its message.
            if (code == 200 || code == 206) {
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, e.getMessage());
            msg = e.getMessage();
        }
        throw new HttpException(code, msg);
    }

    /**
     * Builds the same header request as getResponse2, but returns the call with no callback
     * attached and reads no result.
     */
    private e enqueueHeaders2(String url, CustomHeader object, ProgressListener l) throws HttpException {

        ac.a_2 requestBuilder = new ac.a_2().a(url).b("sid", createSid());
        String headerJson = JSON.toJSONString(object);
        try {
            JSONObject jsonObject = new JSONObject(headerJson);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                requestBuilder.b(key, jsonObject.get(key).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ac request = requestBuilder.d();
        LogUtils.info(logTag, request.toString());
        return client.a(request);

    }

    /**
     * Only 200 is accepted here, unlike the header variant, which also accepts 206.
     */
    private ae getResponse2(String url) throws HttpException {
        ac request = new ac.a_2().a(url).b("sid", createSid()).d();
        LogUtils.info(logTag, url);
        int code = -1;
        String msg = null;
        try {
            ae response = client.a(request).b();
            code = response.c();
            if (code == 200) {
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, e.getMessage());
            msg = e.getMessage();
        }
        throw new HttpException(code, msg);
    }

    private e enqueueFile2(ReqObject object, File file, ProgressListener l) {
        return enqueueFile(null, object, file, l);
    }

    private e enqueueFile(String url, ReqObject object, File file, ProgressListener l) {
        return enqueueFiles(url, object, Arrays.asList(file), l);
    }


    private e enqueueFiles2(ReqObject object, List<File> files, ProgressListener l) {
        return enqueueFiles(null, object, files, l);
    }

    /**
     * The object's top-level fields go in as string values, then every file under the shared name
     * "files". Entry order follows HashMap. If the JSON cannot be parsed the fields are dropped
     * but the files are kept. No callback is attached to the returned call.
     */
    private e enqueueFiles(String url, ReqObject object, List<File> files, ProgressListener l) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, null);
        Map<String, String> queryMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                queryMap.put(key, jsonObject.get(key).toString());
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e.getMessage());
        }

        y.a_2 bodyBuilder = new y.a_2();
        bodyBuilder.a(y.e);
        for (String key : queryMap.keySet()) {
            bodyBuilder.a(key, queryMap.get(key));
        }
        // A null list sends the fields only.
        if (files != null) {
            for (File file : files) {
                bodyBuilder.a("files", file.getName(), ad.a(null, file));
            }
        }

        y body = bodyBuilder.a();
        ac.a_2 requestBuilder = new ac.a_2().a(url);
        if (l == null) {
            requestBuilder.a(body);
        } else {
            requestBuilder.a(RequestBodyUtil.wrapBody(body, l));
        }
        requestBuilder.b("sid", createSid());
        ac request = requestBuilder.d();
        return client.a(request);
    }

    private <T> T postFileSync2(ReqObject object, File file, Type type) throws HttpException {
        return postFileSync(null, object, file, type);
    }

    private <T> T postFileSync(String url, ReqObject object, File file, Type type) throws HttpException {
        return postFilesSync(url, object, Arrays.asList(file), type);
    }

    private <T> T postFilesSync2(ReqObject object, List<File> files, Type type) throws HttpException {
        return postFilesSync(null, object, files, type);
    }

    private <T> T postFilesSync(String url, ReqObject object, List<File> files, Type type) throws HttpException {
        return postFilesSync(null, object, files, type, null);
    }

    private final <T> T postFileSync2(ReqObject object, File file, Type type, ProgressListener l) throws HttpException {
        return postFileSync(null, object, file, type, l);
    }

    private final <T> T postFileSync(String url, ReqObject object, File file, Type type, ProgressListener l) throws HttpException {
        return postFilesSync(url, object, Arrays.asList(file), type, l);
    }

    private final <T> T postFilesSync2(ReqObject object, List<File> files, Type type, ProgressListener l) throws HttpException {
        return postFilesSync(null, object, files, type, l);
    }

    /**
     * Same body layout as enqueueFiles, parsed like any synchronous call, so success still needs
     * "result" equal to 0.
     */
    private final <T> T postFilesSync(String url, ReqObject object, List<File> files, Type type, ProgressListener l) throws HttpException {
        url = buildUrl(url, object);
        String json = toJsonBody(object, null);
        Map<String, String> queryMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                queryMap.put(key, jsonObject.get(key).toString());
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e.getMessage());
        }

        y.a_2 bodyBuilder = new y.a_2();
        bodyBuilder.a(y.e);
        for (String key : queryMap.keySet()) {
            bodyBuilder.a(key, queryMap.get(key));
        }
        if (files != null) {
            for (File file : files) {
                bodyBuilder.a("files", file.getName(), ad.a(null, file));
            }
        }

        y body = bodyBuilder.a();
        ac.a_2 requestBuilder = new ac.a_2().a(url);
        if (l == null) {
            requestBuilder.a(body);
        } else {
            requestBuilder.a(RequestBodyUtil.wrapBody(body, l));
        }
        requestBuilder.b("sid", createSid());
        ac request = requestBuilder.d();
        return executeSync(request, type);
    }

    private e enqueueRange2(ReqObject object, File file, long start, long size, ProgressListener l) {
        return enqueueRange(null, object, file, start, size, l);
    }

    /**
     * file must be non-null: the header below calls file.length() whether or not the part above
     * was added. The body is always wrapped with l.
     */
    private e enqueueRange(String url, ReqObject object, File file, long start, long size, ProgressListener l) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, null);
        Map<String, String> queryMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                queryMap.put(key, jsonObject.get(key).toString());
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e.getMessage());
        }

        y.a_2 bodyBuilder = new y.a_2();
        bodyBuilder.a(y.e);
        for (String key : queryMap.keySet()) {
            bodyBuilder.a(key, queryMap.get(key));
        }
        if (file != null) {
            bodyBuilder.a("files", file.getName(), new ProgressFileBody(null, file, start, size));
        }

        y body = bodyBuilder.a();
        ac.a_2 requestBuilder = new ac.a_2().a(url);

        // Example: start 0, size 1024 on a 4096-byte file gives "bytes 0-1024/4096". The second
        // number is start + size, and the third is the whole file's length, not the slice's.
        ac request = requestBuilder
                .b("Content-Range", String.format("bytes %s-%s/%s", start, start + size, file.length()))
                .a(RequestBodyUtil.wrapBody(body, l))
                .b("sid", createSid())
                .d();
        return client.a(request);
    }

    // Generic type argument of the callback's superclass, used to parse the response
    private static Type getTypeArgument(Class<?> cls) {
        // The callback's direct superclass must be parameterized, as with an anonymous subclass
        // that names the type. Only the first type argument is used. A direct superclass that is a
        // plain class throws "Missing type parameter.".
        Type superType = cls.getGenericSuperclass();
        if (superType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
        return type;
    }

    private e enqueueGet(ReqObject object, HttpCallback2 callback) {
        return enqueueGet(null, object, callback);
    }

    /**
     * processRequest's output becomes the query, so it must stay JSON object text. Otherwise the
     * query is dropped, and the failure is only logged.
     */
    private e enqueueGet(String url, ReqObject object, HttpCallback2 callback) {
        url = buildQueryUrl(url, object, callback);
        ac request = new ac.a_2().a().a(url).b("sid", createSid()).d();
        return enqueueCallback(callback, request);
    }

    private e enqueuePost(ReqObject object, HttpCallback2 callback) {
        return enqueuePost(null, object, callback);
    }

    private e enqueuePost(String url, ReqObject object, HttpCallback2 callback) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, callback);
        ad body = ad.a(jsonMediaType, json);
        ac request = new ac.a_2().a(url).a(body).b("sid", createSid()).d();
        return enqueueCallback(callback, request);
    }

    private e enqueuePut(ReqObject object, HttpCallback2 callback) {
        return enqueuePut(null, object, callback);
    }

    private e enqueuePut(String url, ReqObject object, HttpCallback2 callback) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, callback);
        ad body = ad.a(jsonMediaType, json);
        ac request = new ac.a_2().a(url).c(body).b("sid", createSid()).d();
        return enqueueCallback(callback, request);
    }

    private e enqueueDelete(ReqObject object, HttpCallback2 callback) {
        return enqueueDelete(null, object, callback);
    }

    private e enqueueDelete(String url, ReqObject object, HttpCallback2 callback) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, callback);
        ad body = ad.a(jsonMediaType, json);
        ac request = new ac.a_2().a(url).b(body).b("sid", createSid()).d();
        return enqueueCallback(callback, request);
    }

    private e enqueuePostFilesWithQuery(ReqObject object, Map<String, File> fileMap, HttpCallback2 callback) {
        return enqueuePostFilesWithQuery(null, object, fileMap, callback);
    }

    /**
     * The object's fields go into the URL query rather than the body. The body carries only the
     * files, each under its map key. Invalid JSON or an encoding failure leaves the URL without a
     * query, and the files are still sent.
     */
    private e enqueuePostFilesWithQuery(String url, ReqObject object, Map<String, File> fileMap, HttpCallback2 callback) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, callback);

        try {
            Map<String, String> queryMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                queryMap.put(key, jsonObject.get(key).toString());
            }

            StringBuilder queryBuilder = new StringBuilder();
            for (String key : queryMap.keySet()) {
                queryBuilder.append(key)
                        .append("=")
                        .append(URLEncoder.encode(queryMap.get(key), "utf-8"))
                        .append("&");
            }
            if (queryBuilder.length() > 0) {
                String str = queryBuilder.toString();
                url += ("?" + str.substring(0, str.length() - 1));
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e.getMessage());
        }
        y.a_2 bodyBuilder = new y.a_2();
        bodyBuilder.a(y.e);
        if (fileMap != null) {
            for (String key : fileMap.keySet()) {
                File file = fileMap.get(key);
                bodyBuilder.a(key, file.getName(), ad.a(null, file));
            }
        }
        y body = bodyBuilder.a();
        ac request = new ac.a_2().a(url).a(RequestBodyUtil.wrapBody(body,
                new ResponseHandlerWrapper(callback))).b("sid", createSid()).d();
        return enqueueCallback(callback, request);
    }

    /**
     * A single file under the name "files", sent to baseUrl plus the object's path.
     */
    private e enqueuePostFile(ReqObject object, File file, HttpCallback2 callback) {
        Map<String, File> map = new HashMap<>();
        map.put("files", file);
        return enqueuePostMap(null, object, map, callback);
    }

    private e enqueuePostMap(ReqObject object, Map<String, File> map, HttpCallback2 callback) {
        return enqueuePostMap(null, object, map, callback);
    }

    /**
     * Same layout as enqueuePostFiles, except that each file goes under its own map key instead of
     * "files".
     */
    private e enqueuePostMap(String url, ReqObject object, Map<String, File> fileMap, HttpCallback2 callback) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, callback);
        Map<String, String> queryMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                queryMap.put(key, jsonObject.get(key).toString());
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e.getMessage());
        }

        y.a_2 bodyBuilder = new y.a_2();
        bodyBuilder.a(y.e);
        for (String key : queryMap.keySet()) {
            bodyBuilder.a(key, queryMap.get(key));
        }
        if (fileMap != null) {
            for (String key : fileMap.keySet()) {
                File file = fileMap.get(key);
                bodyBuilder.a(key, file.getName(), ad.a(null, file));
            }
        }

        y body = bodyBuilder.a();
        ac request = new ac.a_2().a(url).a(RequestBodyUtil.wrapBody(body,
                new ResponseHandlerWrapper(callback))).b("sid", createSid()).d();
        return enqueueCallback(callback, request);
    }

    private e enqueuePostFiles(ReqObject object, List<File> files, HttpCallback2 callback) {
        return enqueuePostFiles(null, object, files, callback);
    }

    private e enqueuePostFiles(String url, ReqObject object, List<File> files, HttpCallback2 callback) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, callback);
        Map<String, String> queryMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                queryMap.put(key, jsonObject.get(key).toString());
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e.getMessage());
        }

        y.a_2 bodyBuilder = new y.a_2();
        bodyBuilder.a(y.e);
        for (String key : queryMap.keySet()) {
            bodyBuilder.a(key, queryMap.get(key));
        }
        if (files != null) {
            for (File file : files) {
                bodyBuilder.a("files", file.getName(), ad.a(null, file));
            }
        }
        y body = bodyBuilder.a();
        ac request = new ac.a_2().a(url).a(RequestBodyUtil.wrapBody(body,
                new ResponseHandlerWrapper(callback))).b("sid", createSid()).d();
        return enqueueCallback(callback, request);
    }

    /**
     * Passing null here means no processRequest hook is applied to the query.
     */
    private e enqueueGetResult(ReqObject object, ResultCallback callback) {
        String url = buildQueryUrl(null, object, null);
        return enqueueGetResult(url, callback);
    }

    private e enqueueGetResult(String url, ReqObject object, ResultCallback callback) {
        url = buildQueryUrl(url, object, null);
        return enqueueGetResult(url, callback);
    }

    private e enqueueGetResult(String url, ResultCallback callback) {
        ac request = new ac.a_2().a(url).b("sid", createSid()).d();
        LogUtils.info(logTag, url);
        return enqueueResult(callback, request);
    }

    /**
     * The log shows the JSON before processRequest. With a callback, the returned text is what is
     * actually sent or turned into a query.
     */
    private String toJsonBody(ReqObject object, HttpCallback2 callback) {
        String json = JSON.toJSONString(object);
        LogUtils.info(logTag, json);
        return callback != null ? callback.processRequest(json) : json;
    }

    private String fallbackUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }
        LogUtils.info(logTag, url);
        return url;
    }

    /**
     * No separator is inserted. A base ending in "/api" plus a path "/user" gives ".../api/user",
     * but a path "user" gives ".../apiuser". An empty or null url falls back to baseUrl, read per
     * call, so a later init takes effect on the next request. The path is cleared so it is not
     * serialized with the fields, because fastjson omits null fields by default. That is why every
     * caller runs buildUrl before toJsonBody. object must be non-null.
     */
    private String buildUrl(String url, ReqObject object) {
        url = TextUtils.isEmpty(url) ? baseUrl : url;
        url += object.getUrl();
        object.setUrl(null);
        LogUtils.info(logTag, url);
        return url;
    }

    /**
     * Example: fields {"page":1,"q":"a b"} give "?page=1&q=a+b". Key order follows HashMap, so it
     * is unspecified. The trailing "&" is trimmed, and with no fields no "?" is added. Values use
     * toString(), so nested objects appear as JSON text. If parsing or encoding fails, the URL is
     * returned without a query and the error is only logged.
     */
    private String buildQueryUrl(String url, ReqObject object, HttpCallback2 callback) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, callback);
        try {
            Map<String, String> queryMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                queryMap.put(key, jsonObject.get(key).toString());
            }
            StringBuilder queryBuilder = new StringBuilder();
            for (String key : queryMap.keySet()) {
                queryBuilder.append(key)
                        .append("=")
                        .append(URLEncoder.encode(queryMap.get(key), "utf-8"))
                        .append("&");
            }
            if (queryBuilder.length() > 0) {
                String str = queryBuilder.toString();
                url += ("?" + str.substring(0, str.length() - 1));
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e.getMessage());
        }
        return url;
    }

    /**
     * Runs entirely on the calling thread. Nothing is posted to mainHandler.
     */
    private final <T> T executeSync(ac request, Type type) throws HttpException {
        return parseResponse2(client.a(request), type);
    }

    /**
     * Outcomes: a ConnectException gives -2. Any other exception keeps the code reached so far: -1
     * before a response, the response's own code, or the parsed "result". So a 200 whose body is
     * not JSON throws HttpException(200, null). A code other than 200 skips the body and throws
     * with that code and a null msg.
     */
    private final <T> T parseResponse2(e call, Type type) throws HttpException {
        int code = -1;
        String msg = null;
        Object object = null;
        String json = null;
        try {
            ae response = call.b();
            code = response.c();
            if (code == 200) {
                json = response.h().g();
                object = json;
                LogUtils.info(logTag, json);

                JSONObject jsonObject = new JSONObject(json);
                // If "result" is missing, code stays 200, which is not SUCCESS_CODE, so a 200
                // without "result" still throws HttpException(200, msg).
                if (!jsonObject.isNull("result")) {
                    code = jsonObject.getInt("result");
                }
                if (!jsonObject.isNull("msg")) {
                    msg = jsonObject.getString("msg");
                }
            }
        } catch (ConnectException e) {
            throw new HttpException(-2, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, e.toString());
            throw new HttpException(code, null);
        }
        if (code == SUCCESS_CODE) {
            // When type is null or String.class, the raw JSON text is returned unparsed. Otherwise
            // the whole body, not a "data" field, is parsed into type.
            return type == null || type == String.class ? (T) object : JSON.parseObject(json, type);
        }
        // The session broadcast goes out first and the exception is still thrown, so the caller
        // always sees the failure.
        handleErrorCode(code);
        throw new HttpException(code, msg);
    }

    /**
     * Needs appContext from init. The broadcast is sent from whichever thread saw the code: the
     * caller's thread in the synchronous path, the main thread in the callback path. Other codes
     * are ignored.
     */
    private void handleErrorCode(int code) {
        switch (code) {
            case CODE_SESSION_1:
            case CODE_SESSION_2:
            case CODE_SESSION_3:
                Intent intent = new Intent(ACTION_SESSION);
                appContext.sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Failure codes: ConnectException or SocketTimeoutException give -2, other I/O errors -1, a
     * response code other than 200 is passed through, and an error reading the body gives -1. msg
     * is always null on these paths. Each completed call reaches exactly one of notifyFailure or
     * notifyResponse. With a null callback the body is still read and logged, but nothing is
     * posted.
     */
    private e enqueueCallback(final HttpCallback2 callback, ac request) {
        e call = client.a(request);
        call.a(new f() {
            @Override
            public void a(e call, final IOException e) {
                LogUtils.error(logTag, e.getMessage());
                int code = -1;
                if (e instanceof ConnectException || e instanceof SocketTimeoutException) {
                    code = -2;
                }
                notifyFailure(code, null, callback);
            }

            @Override
            public void a(e call, ae response) throws IOException {
                try {
                    if (response.c() == 200) {
                        String json = response.h().g();
                        LogUtils.info(logTag, json);
                        if (callback != null) {
                            notifyResponse(json, callback);
                        }
                    } else {
                        LogUtils.error(logTag, response.c() + ":" + response.e());
                        notifyFailure(response.c(), null, callback);
                    }
                } catch (IOException e) {
                    LogUtils.error(logTag, e.getMessage());
                    notifyFailure(-1, null, callback);
                }
            }
        });
        return call;
    }

    /**
     * processResponse(null) always runs before onFailure, so a callback's processResponse must
     * accept null. Together with notifyResponse, this means processResponse runs once per
     * completed call.
     */
    private void notifyFailure(final int code, final String msg, final HttpCallback2 callback) {
        if (callback != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.processResponse(null);
                    callback.onFailure(code, msg);
                }
            });
    }

    /**
     * e is null when the response code was not 200.
     */
    private void notifyException(final Exception e, final ResultCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }

    /**
     * This runs on the main thread. processResponse is outside the try, so anything it throws is
     * not turned into onFailure. Its output must be JSON object text. A missing "result" becomes
     * -1 and goes to onFailure. Exceptions thrown from onSuccess or onFailure are caught below and
     * reported as onFailure(-1, null).
     */
    private void notifyResponse(String json, final HttpCallback2 callback) {
        if (callback != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String data = callback.processResponse(json);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int code = -1;
                        if (!jsonObject.isNull("result")) {
                            code = jsonObject.getInt("result");
                        }
                        if (code == SUCCESS_CODE) {
                            // Throws for a callback class without a type argument. The catch below
                            // turns that into onFailure(-1, null).
                            Type type = getTypeArgument(callback.getClass());
                            Object object = type == null || type == String.class ? data : JSON.parseObject(data, type);
                            callback.onSuccess(object);
                        } else {
                            handleErrorCode(code);
                            String msg = null;
                            if (!jsonObject.isNull("msg")) {
                                msg = jsonObject.getString("msg");
                            }
                            callback.onFailure(code, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(-1, null);
                    }
                }
            });
    }

    private void notifySuccess(final Object data, final ResultCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }

    /**
     * convertResponse runs in the response handler before anything is posted. Only onSuccess and
     * onError reach the main thread. A response code other than 200 calls onError with null, so
     * onError must accept a null exception.
     */
    private e enqueueResult(final ResultCallback callback, ac request) {
        e call = RequestBodyUtil.wrapClient(client, new ResponseHandlerWrapper(callback)).a(request);
        call.a(new f() {
            @Override
            public void a(e call, final IOException e) {
                LogUtils.error(logTag, e.getMessage());
                notifyException(e, callback);
            }

            @Override
            public void a(e call, ae response) throws IOException {
                if (response.c() == 200) {
                    if (callback != null) {
                        Object data = callback.convertResponse(call, response);
                        notifySuccess(data, callback);
                    }
                } else {
                    notifyException(null, callback);
                }
            }
        });
        return call;
    }

    // Static shortcuts delegating to the singleton instance

    public static <T> T getSync2(ReqObject objec, Type type) throws HttpException {
        return getInstance().getSync(objec, type);
    }

    public static <T> T getSync2(String url, ReqObject objec, Type type) throws HttpException {
        return getInstance().getSync(url, objec, type);
    }

    public static <T> T postSync2(ReqObject object, Type type) throws HttpException {
        return getInstance().postSync(object, type);
    }

    public static <T> T postSync2(String url, ReqObject object, Type type) throws HttpException {
        return getInstance().postSync(url, object, type);
    }

    public static <T> T putSync(ReqObject object, Type type) throws HttpException {
        return getInstance().putSync2(object, type);
    }

    public static <T> T putSync(String url, ReqObject object, Type type) throws HttpException {
        return getInstance().putSync2(url, object, type);
    }

    public static <T> T deleteSync(ReqObject object, Type type) throws HttpException {
        return getInstance().deleteSync2(object, type);
    }

    public static <T> T deleteSync(String url, ReqObject object, Type type) throws HttpException {
        return getInstance().deleteSync2(url, object, type);
    }

    public static ae getResponse(String url) throws HttpException {
        return getInstance().getResponse2(url);
    }

    public static ae getResponse(String url, CustomHeader object) throws HttpException {
        return getInstance().getResponse2(url, object);
    }

    public static e enqueueHeaders(String url, CustomHeader object, ProgressListener l) throws HttpException {
        return getInstance().enqueueHeaders2(url, object, l);
    }

    public static e enqueueFile(ReqObject object, File file, ProgressListener l) {
        return getInstance().enqueueFile2(object, file, l);
    }

    public static e enqueueFiles(ReqObject object, List<File> files, ProgressListener l) {
        return getInstance().enqueueFiles2(object, files, l);
    }

    public static <T> T postFileSync(ReqObject object, File file, Type type) throws HttpException {
        return getInstance().postFileSync2(object, file, type);
    }

    public static <T> T postFilesSync(ReqObject object, List<File> files, Type type) throws HttpException {
        return getInstance().postFilesSync2(object, files, type);
    }

    public static <T> T postFileSync(ReqObject object, File file, Type type, ProgressListener l) throws HttpException {
        return getInstance().postFileSync2(object, file, type, l);
    }

    public static <T> T postFilesSync(ReqObject object, List<File> files, Type type, ProgressListener l) throws HttpException {
        return getInstance().postFilesSync2(object, files, type, l);
    }

    public static e enqueueRange(ReqObject object, File file, long start, long size, ProgressListener l) throws HttpException {
        return getInstance().enqueueRange2(object, file, start, size, l);
    }

    public static <T> T parseResponse(e call, Type type) throws HttpException {
        return getInstance().parseResponse2(call, type);
    }

    public static e getAsync(ReqObject object, HttpCallback2 callback) {
        return getInstance().enqueueGet(object, callback);
    }

    public static e getAsync(String url, ReqObject object, HttpCallback2 callback) {
        return getInstance().enqueueGet(url, object, callback);
    }

    public static e putAsync(ReqObject object, HttpCallback2 callback) {
        return getInstance().enqueuePut(object, callback);
    }

    public static e putAsync(String url, ReqObject object, HttpCallback2 callback) {
        return getInstance().enqueuePut(url, object, callback);
    }

    public static e postAsync(ReqObject object, HttpCallback2 callback) {
        return getInstance().enqueuePost(object, callback);
    }

    public static e postAsync(String url, ReqObject object, HttpCallback2 callback) {
        return getInstance().enqueuePost(url, object, callback);
    }

    public static e deleteAsync(ReqObject object, HttpCallback2 callback) {
        return getInstance().enqueueDelete(object, callback);
    }

    public static e deleteAsync(String url, ReqObject object, HttpCallback2 callback) {
        return getInstance().enqueueDelete(url, object, callback);
    }

    public static e postFilesWithQueryAsync(ReqObject object, Map<String, File> files, HttpCallback2 callback) {
        return getInstance().enqueuePostFilesWithQuery(object, files, callback);
    }

    public static e postFilesWithQueryAsync(String url, ReqObject object, Map<String, File> files, HttpCallback2 callback) {
        return getInstance().enqueuePostFilesWithQuery(url, object, files, callback);
    }

    public static e postFileAsync(ReqObject object, File file, HttpCallback2 callback) {
        return getInstance().enqueuePostFile(object, file, callback);
    }

    public static e postMapAsync(ReqObject object, Map<String, File> files, HttpCallback2 callback) {
        return getInstance().enqueuePostMap(object, files, callback);
    }

    public static e postFilesAsync(ReqObject object, List<File> files, HttpCallback2 callback) {
        return getInstance().enqueuePostFiles(object, files, callback);
    }

    public static e postMapAsync(String url, ReqObject object, Map<String, File> files, HttpCallback2 callback) {
        return getInstance().enqueuePostMap(url, object, files, callback);
    }

    public static e getResultAsync(String url, ResultCallback callback) {
        return getInstance().enqueueGetResult(url, callback);
    }

    public static e getResultAsync(ReqObject object, ResultCallback callback) {
        return getInstance().enqueueGetResult(object, callback);
    }

    public static e getResultAsync(String url, ReqObject object, ResultCallback callback) {
        return getInstance().enqueueGetResult(url, object, callback);
    }


}
