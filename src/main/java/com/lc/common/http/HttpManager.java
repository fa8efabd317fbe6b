/*
 * Sends the app's HTTP requests through one shared OkHttp client, held by a lazily built singleton
 * and reached through public static shortcuts. A request starts from a ReqObject: its path is
 * appended to baseUrl or to a given url, and its other fields, serialized by fastjson, become a
 * JSON body, a query string or multipart form fields. Every request built here carries a fresh
 * "sid" header. Synchronous calls block and return the parsed body or throw HttpException, while
 * asynchronous ones report on the main thread through mainHandler. In both, an HTTP 200 whose
 * "result" equals SUCCESS_CODE is success and is parsed into the requested or callback-declared
 * type, and the three session codes broadcast ACTION_SESSION. init should run before the first
 * getInstance, since the client's cookie jar is built from appContext only once.
 */
package com.lc.common.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.callback.DownloadCallback;
import com.lc.common.http.callback.DownloadTask;
import com.lc.common.http.callback.RequestCallback;
import com.lc.common.http.callback.ResultCallback;
import com.lc.common.http.cookie.CookieHelper;
import com.lc.common.http.progress.ProgressFileBody;
import com.lc.common.http.progress.ProgressListener;
import com.lc.common.http.progress.RequestBodyUtil;
import com.lc.common.http.progress.ResponseHandlerWrapper;
import com.lc.common.util.DateUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
 * Every instance method and the constructor are private, so callers only use the public static
 * methods, which reach the single instance through getInstance.
 */
public class HttpManager {
    // Result codes that make the manager broadcast ACTION_SESSION
    public static final int CODE_SESSION_1 = 711100;
    public static final int CODE_SESSION_2 = 711200;
    public static final int CODE_SESSION_3 = 711300;
    /**
     * Sent with no extras by handleErrorCode, through appContext.
     */
    public static final String ACTION_SESSION = "com.lc.hx.ACTION_SESSION";
    /**
     * Prefix for every path when no url is given. It starts as AppConfig.apiBaseUrl and init
     * replaces it; being a public static, a change applies to all later requests from any thread.
     */
    public static String baseUrl = AppConfig.apiBaseUrl;
    /**
     * Application context. It feeds the cookie jar when the client is built and sends the session
     * broadcast, and it stays null until init runs.
     */
    public static Context appContext;
    private final String logTag = "http";
    // 默认是0
    public static final int SUCCESS_CODE = 0;
    /**
     * Shared by every request, so all calls use the same timeouts, connection pool and cookie jar.
     */
    private OkHttpClient client;
    private MediaType jsonMediaType;
    /**
     * Bound to the main looper, so it can be built on any thread and still delivers every callback
     * on the main thread.
     */
    private Handler mainHandler;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile HttpManager instance;

    private HttpManager() {
        // Connect and write wait up to 10 seconds and read up to 30. The cookie jar is made from
        // appContext here and never again, so if init has not run yet, CookieHelper.create
        // receives null.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(CookieHelper.create(appContext))
                .retryOnConnectionFailure(true)
                .build();
        // Content type of every JSON body sent by the sync and async POST, PUT and DELETE methods.
        jsonMediaType = MediaType.parse("application/json; charset=utf-8");
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void init(Context context, String url) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held by the static field.
        appContext = context.getApplicationContext();
        // Only later requests see the new base; the client, if already built, keeps its cookie
        // jar.
        baseUrl = url;
    }

    public static HttpManager getInstance() {
        // The unlocked first check avoids taking the lock once the instance exists. The second
        // check, under the lock, stops two threads that both saw null from each building a client.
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
        // Length is 2 + 14 + 6 = 22 characters, assuming DateUtils.format pads the pattern's
        // fields to full width.
        String sid = "10" + DateUtils.format(new Date(), "yyyyMMddHHmmss") + randomDigits(6);
        LogUtils.info(logTag, sid);
        return sid;
    }

    private String randomDigits(int length) {
        String str = "";
        // Math.random() lies in [0, 1), so times 10 and truncated to int gives one digit from 0 to
        // 9 per pass; a length of 0 returns an empty string.
        for (int i = 0; i < length; i++) {
            str += (int) (Math.random() * 10);
        }
        return str;
    }

    private <T> T executeGet(ReqObject object, Type type) throws HttpException {
        return executeGet(null, object, type);
    }

    /**
     * GET sends the fields as a query string and no body. No callback is passed, so the JSON is
     * used as serialized, without processRequest.
     */
    private <T> T executeGet(String url, ReqObject object, Type type) throws HttpException {
        url = buildQueryUrl(url, object, null);
        Request request = new Request.Builder().get().url(url).header("sid", createSid()).build();
        return executeSync(request, type);
    }

    private <T> T executePost(ReqObject object, Type type) throws HttpException {
        return executePost(null, object, type);
    }

    private <T> T executePost(String url, ReqObject object, Type type) throws HttpException {
        // The path must be taken before serializing: buildUrl clears it on the object, and
        // fastjson by default leaves null fields out, so the path is not sent again in the body.
        url = buildUrl(url, object);
        String json = toJsonBody(object, null);
        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request request = new Request.Builder().url(url).header("sid", createSid()).post(body).build();
        return executeSync(request, type);
    }

    private <T> T putSync2(ReqObject object, Type type) throws HttpException {
        return putSync2(null, object, type);
    }

    /**
     * Same steps as executePost, with PUT as the method.
     */
    private <T> T putSync2(String url, ReqObject object, Type type) throws HttpException {
        url = buildUrl(url, object);
        String json = toJsonBody(object, null);
        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request request = new Request.Builder().url(url).header("sid", createSid()).put(body).build();
        return executeSync(request, type);
    }

    private <T> T deleteSync2(ReqObject object, Type type) throws HttpException {
        return deleteSync2(null, object, type);
    }

    /**
     * Same steps as executePost, with DELETE carrying the JSON body.
     */
    private <T> T deleteSync2(String url, ReqObject object, Type type) throws HttpException {
        url = buildUrl(url, object);
        String json = toJsonBody(object, null);
        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request request = new Request.Builder().url(url).header("sid", createSid()).delete(body).build();
        return executeSync(request, type);
    }

    /**
     * Each top-level field of the header object, as fastjson serializes it, becomes one HTTP
     * header. Values are taken with toString, so a nested object is sent as its JSON text. A
     * JSONException leaves only the sid header.
     */
    private Response getResponse2(String url, CustomHeader object) throws HttpException {
        Request.Builder requestBuilder = new Request.Builder().url(url).header("sid", createSid());
        String headerJson = JSON.toJSONString(object);
        try {
            JSONObject jsonObject = new JSONObject(headerJson);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Request.Builder.header replaces any earlier value of the same name, so a field
                // named "sid" would take the place of the generated id.
                requestBuilder.header(key, jsonObject.get(key).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = requestBuilder.build();
        LogUtils.info(logTag, request.toString());
        int code = -1;
        String msg = null;
        try {
            Response response = client.newCall(request).execute();
            code = response.code();
            // 206 is accepted with 200 because partial-content replies answer range requests. The
            // returned Response is still open, and the caller must close it.
            if (code == 200 || code == 206) {
                return response;
            }
            // Any other status is closed here and ends in HttpException with that status and no
            // message.
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, e.getMessage());
            msg = e.getMessage();
        }
        // code stays -1 when execute threw, and msg then holds that exception's message.
        throw new HttpException(code, msg);
    }

    /**
     * Builds the same headers as getResponse2 but returns the Call unstarted; the caller executes
     * or enqueues it.
     */
    private Call enqueueHeaders2(String url, CustomHeader object, ProgressListener l) throws HttpException {

        Request.Builder requestBuilder = new Request.Builder().url(url).header("sid", createSid());
        String headerJson = JSON.toJSONString(object);
        try {
            JSONObject jsonObject = new JSONObject(headerJson);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                requestBuilder.header(key, jsonObject.get(key).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = requestBuilder.build();
        LogUtils.info(logTag, request.toString());
        return client.newCall(request);

    }

    /**
     * Only 200 counts here, so a 206 reply ends in HttpException(206, null).
     */
    private Response getResponse2(String url) throws HttpException {
        Request request = new Request.Builder().url(url).header("sid", createSid()).build();
        LogUtils.info(logTag, url);
        int code = -1;
        String msg = null;
        try {
            Response response = client.newCall(request).execute();
            code = response.code();
            if (code == 200) {
                return response;
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, e.getMessage());
            msg = e.getMessage();
        }
        throw new HttpException(code, msg);
    }

    private Call enqueueFile2(ReqObject object, File file, ProgressListener l) {
        return enqueueFile(null, object, file, l);
    }

    private Call enqueueFile(String url, ReqObject object, File file, ProgressListener l) {
        return enqueueFiles(url, object, Arrays.asList(file), l);
    }


    private Call enqueueFiles2(ReqObject object, List<File> files, ProgressListener l) {
        return enqueueFiles(null, object, files, l);
    }

    /**
     * Builds a multipart form: each field of the object's JSON becomes a text part and each file a
     * part named "files" with no content type. The Call is returned unstarted; uploadFile and
     * uploadFiles hand it to HttpTasks.Call, and execute later runs it.
     */
    private Call enqueueFiles(String url, ReqObject object, List<File> files, ProgressListener l) {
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

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        for (String key : queryMap.keySet()) {
            bodyBuilder.addFormDataPart(key, queryMap.get(key));
        }
        if (files != null) {
            for (File file : files) {
                bodyBuilder.addFormDataPart("files", file.getName(), RequestBody.create(null, file));
            }
        }

        // OkHttp's MultipartBody.Builder throws IllegalStateException when no part was added. A
        // ReqObject that serializes to "{}" therefore needs at least one file, or building fails
        // here.
        MultipartBody body = bodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // Without a listener the body is sent as it is. With one, RequestBodyUtil.wrapBody
        // receives both the body and the listener.
        if (l == null) {
            requestBuilder.post(body);
        } else {
            requestBuilder.post(RequestBodyUtil.wrapBody(body, l));
        }
        requestBuilder.header("sid", createSid());
        Request request = requestBuilder.build();
        return client.newCall(request);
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
     * Builds the same multipart form as enqueueFiles, then runs it on the caller's thread through
     * executeSync and parses the reply. It must not run on Android's main thread, where network
     * access is rejected.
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

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        for (String key : queryMap.keySet()) {
            bodyBuilder.addFormDataPart(key, queryMap.get(key));
        }
        if (files != null) {
            for (File file : files) {
                bodyBuilder.addFormDataPart("files", file.getName(), RequestBody.create(null, file));
            }
        }

        MultipartBody body = bodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (l == null) {
            requestBuilder.post(body);
        } else {
            requestBuilder.post(RequestBodyUtil.wrapBody(body, l));
        }
        requestBuilder.header("sid", createSid());
        Request request = requestBuilder.build();
        return executeSync(request, type);
    }

    private Call enqueueRange2(ReqObject object, File file, long start, long size, ProgressListener l) {
        return enqueueRange(null, object, file, start, size, l);
    }

    /**
     * Sends the slice of file starting at start and size bytes long as one "files" part, through
     * ProgressFileBody, and states the range in Content-Range. Example: start 0, size 1024 and a
     * 5000-byte file give "bytes 0-1024/5000". The body is always wrapped with l, and the Call is
     * returned unstarted.
     */
    private Call enqueueRange(String url, ReqObject object, File file, long start, long size, ProgressListener l) {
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

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        for (String key : queryMap.keySet()) {
            bodyBuilder.addFormDataPart(key, queryMap.get(key));
        }
        if (file != null) {
            bodyBuilder.addFormDataPart("files", file.getName(), new ProgressFileBody(null, file, start, size));
        }

        MultipartBody body = bodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(url);

        Request request = requestBuilder
                .header("Content-Range", String.format("bytes %s-%s/%s", start, start + size, file.length()))
                .post(RequestBodyUtil.wrapBody(body, l))
                .header("sid", createSid())
                .build();
        return client.newCall(request);
    }

    // Generic type argument of the callback's superclass, used to parse the response
    public static Type getTypeArgument(Class<?> cls) {
        // The first superclass up the chain that is parameterized names the type, as with an
        // anonymous subclass that names it. Only the first type argument is used. A callback left
        // raw (new HttpCallback(context) {...}) or an open type variable gives null, and so does
        // Object: such a callback gets the raw JSON text.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // Example: an anonymous subclass naming List<User> as its type argument returns
                // that parameterized type, and fastjson then builds the list; naming User returns
                // User.class. A generic array such as List<User>[] is neither a Class nor a
                // ParameterizedType, so it gives null.
                return type == Object.class || !(type instanceof Class || type instanceof ParameterizedType) ? null : type;
            }
        }
        return null;
    }

    private Call enqueueGet(ReqObject object, RequestCallback callback) {
        return enqueueGet(null, object, callback);
    }

    /**
     * Unlike executeGet, the callback is passed to buildQueryUrl, so its processRequest can
     * rewrite the JSON before it becomes the query.
     */
    private Call enqueueGet(String url, ReqObject object, RequestCallback callback) {
        url = buildQueryUrl(url, object, callback);
        Request request = new Request.Builder().get().url(url).header("sid", createSid()).build();
        return enqueueCallback(callback, request);
    }

    /**
     * Public static entry point for an async POST to baseUrl; postAsync(object, callback) goes
     * through it.
     */
    public static Call enqueuePost(ReqObject object, RequestCallback callback) {
        return getInstance().enqueuePost(null, object, callback);
    }

    /**
     * The body is the JSON as returned by processRequest, and the reply reaches the callback on
     * the main thread through enqueueCallback.
     */
    private Call enqueuePost(String url, ReqObject object, RequestCallback callback) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, callback);
        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request request = new Request.Builder().url(url).post(body).header("sid", createSid()).build();
        return enqueueCallback(callback, request);
    }

    private Call enqueuePut(ReqObject object, RequestCallback callback) {
        return enqueuePut(null, object, callback);
    }

    private Call enqueuePut(String url, ReqObject object, RequestCallback callback) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, callback);
        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request request = new Request.Builder().url(url).put(body).header("sid", createSid()).build();
        return enqueueCallback(callback, request);
    }

    private Call enqueueDelete(ReqObject object, RequestCallback callback) {
        return enqueueDelete(null, object, callback);
    }

    private Call enqueueDelete(String url, ReqObject object, RequestCallback callback) {
        url = buildUrl(url, object);
        String json = toJsonBody(object, callback);
        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request request = new Request.Builder().url(url).delete(body).header("sid", createSid()).build();
        return enqueueCallback(callback, request);
    }

    private Call enqueuePostFilesWithQuery(ReqObject object, Map<String, File> fileMap, RequestCallback callback) {
        return enqueuePostFilesWithQuery(null, object, fileMap, callback);
    }

    /**
     * Object fields go into the URL query, not the form; only the files are form parts, each named
     * by its map key. Example: {"id":7} with {"avatar": f} posts to url?id=7 with one part named
     * avatar. A null or empty map leaves no parts, which OkHttp rejects when the body is built.
     */
    private Call enqueuePostFilesWithQuery(String url, ReqObject object, Map<String, File> fileMap, RequestCallback callback) {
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
                // Drops the trailing '&' that the loop leaves after the last pair.
                url += ("?" + str.substring(0, str.length() - 1));
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e.getMessage());
        }
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        if (fileMap != null) {
            for (String key : fileMap.keySet()) {
                File file = fileMap.get(key);
                bodyBuilder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
            }
        }
        MultipartBody body = bodyBuilder.build();
        // The body is wrapped by RequestBodyUtil.wrapBody with a ResponseHandlerWrapper around the
        // callback, as in enqueuePostMap and enqueuePostFiles.
        Request request = new Request.Builder().url(url).post(RequestBodyUtil.wrapBody(body,
                new ResponseHandlerWrapper(callback))).header("sid", createSid()).build();
        return enqueueCallback(callback, request);
    }

    private Call enqueuePostFile(ReqObject object, File file, RequestCallback callback) {
        Map<String, File> map = new HashMap<>();
        // Uses the part name "files", the same name the list-based uploads give each file.
        map.put("files", file);
        return enqueuePostMap(null, object, map, callback);
    }

    private Call enqueuePostMap(ReqObject object, Map<String, File> map, RequestCallback callback) {
        return enqueuePostMap(null, object, map, callback);
    }

    /**
     * Fields become text parts and each map entry becomes a file part named by its key. Both come
     * from HashMaps, so the order of parts in the body is not fixed.
     */
    private Call enqueuePostMap(String url, ReqObject object, Map<String, File> fileMap, RequestCallback callback) {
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

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        for (String key : queryMap.keySet()) {
            bodyBuilder.addFormDataPart(key, queryMap.get(key));
        }
        if (fileMap != null) {
            for (String key : fileMap.keySet()) {
                File file = fileMap.get(key);
                bodyBuilder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
            }
        }

        MultipartBody body = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(RequestBodyUtil.wrapBody(body,
                new ResponseHandlerWrapper(callback))).header("sid", createSid()).build();
        return enqueueCallback(callback, request);
    }

    private Call enqueuePostFiles(ReqObject object, List<File> files, RequestCallback callback) {
        return enqueuePostFiles(null, object, files, callback);
    }

    /**
     * Same form as enqueueFiles, but the Call is enqueued at once and the reply goes to callback.
     */
    private Call enqueuePostFiles(String url, ReqObject object, List<File> files, RequestCallback callback) {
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

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        for (String key : queryMap.keySet()) {
            bodyBuilder.addFormDataPart(key, queryMap.get(key));
        }
        if (files != null) {
            for (File file : files) {
                bodyBuilder.addFormDataPart("files", file.getName(), RequestBody.create(null, file));
            }
        }
        MultipartBody body = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(RequestBodyUtil.wrapBody(body,
                new ResponseHandlerWrapper(callback))).header("sid", createSid()).build();
        return enqueueCallback(callback, request);
    }

    /**
     * Passes no callback to buildQueryUrl, so the query comes from the JSON as serialized.
     */
    private Call enqueueGetResult(ReqObject object, ResultCallback callback) {
        String url = buildQueryUrl(null, object, null);
        return enqueueGetResult(url, callback);
    }

    private Call enqueueGetResult(String url, ReqObject object, ResultCallback callback) {
        url = buildQueryUrl(url, object, null);
        return enqueueGetResult(url, callback);
    }

    /**
     * Plain GET to a finished url. Its reply goes through enqueueResult and
     * ResultCallback.convertResponse, not through the "result" field check.
     */
    private Call enqueueGetResult(String url, ResultCallback callback) {
        Request request = new Request.Builder().url(url).header("sid", createSid()).build();
        LogUtils.info(logTag, url);
        return enqueueResult(callback, request);
    }

    /**
     * Runs after buildUrl has cleared the path. With a callback, processRequest returns the text
     * that is actually sent; where fields are read back from it, that text must still be a JSON
     * object, or the fields are dropped.
     */
    private String toJsonBody(ReqObject object, RequestCallback callback) {
        String json = JSON.toJSONString(object);
        LogUtils.info(logTag, json);
        return callback != null ? callback.processRequest(json) : json;
    }

    private String fallbackUrl(String url) {
        // Both null and an empty string fall back to baseUrl.
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }
        LogUtils.info(logTag, url);
        return url;
    }

    /**
     * Appends the object's path to url, or to baseUrl when url is empty, and then clears the path
     * on the object. Each ReqObject therefore serves one request: if it is reused, its path is
     * null and Java's concatenation adds the text "null" to the url.
     */
    private String buildUrl(String url, ReqObject object) {
        url = TextUtils.isEmpty(url) ? baseUrl : url;
        url += object.getUrl();
        object.setUrl(null);
        LogUtils.info(logTag, url);
        return url;
    }

    /**
     * Example: {"page":1,"name":"a b"} gives url?page=1&name=a+b, in HashMap order. Values are
     * form-encoded in UTF-8, a nested object is sent as its JSON text, and "{}" adds no '?'. The
     * query is appended only at the end, so any failure returns the url without one.
     */
    private String buildQueryUrl(String url, ReqObject object, RequestCallback callback) {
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
     * Blocks the calling thread until the reply is read and parsed.
     */
    private final <T> T executeSync(Request request, Type type) throws HttpException {
        return parseResponse2(client.newCall(request), type);
    }

    private final <T> T parseResponse2(Call call, Type type) throws HttpException {
        int code = -1;
        String msg = null;
        Object object = null;
        String json = null;
        try {
            Response response = call.execute();
            code = response.code();
            if (code == 200) {
                // body().string() reads the whole body into memory and closes it.
                json = response.body().string();
                object = json;
                LogUtils.info(logTag, json);

                // A 200 reply whose body is not a JSON object throws here and becomes
                // HttpException(200, null), because code already holds the status.
                JSONObject jsonObject = new JSONObject(json);
                // Without a "result" field, code stays 200, which is not SUCCESS_CODE, so the call
                // ends in HttpException(200, msg).
                if (!jsonObject.isNull("result")) {
                    code = jsonObject.getInt("result");
                }
                if (!jsonObject.isNull("msg")) {
                    msg = jsonObject.getString("msg");
                }
            }
            response.close();
        } catch (ConnectException e) {
            throw new HttpException(-2, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, e.toString());
            throw new HttpException(code, null);
        }
        if (code == SUCCESS_CODE) {
            // Success returns the raw JSON text when type is null or String. Otherwise fastjson
            // parses the whole body, result and msg included, into type. The cast to T is
            // unchecked, so a mismatched T fails only where the caller uses the value.
            return type == null || type == String.class ? (T) object : JSON.parseObject(json, type);
        }
        // Session codes broadcast before the exception is thrown, on the calling thread.
        handleErrorCode(code);
        throw new HttpException(code, msg);
    }

    private void handleErrorCode(int code) {
        // Needs a non-null appContext for the three session codes; every other code does nothing.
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
     * Returns the Call already enqueued, so callers can cancel it. OkHttp runs both methods below
     * on its own threads, and every callback method is then posted to the main thread.
     */
    private Call enqueueCallback(final RequestCallback callback, Request request) {
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtils.error(logTag, e.getMessage());
                int code = -1;
                // -2 marks a refused connection or a timeout, and -1 any other IOException, which
                // includes a canceled call.
                if (e instanceof ConnectException || e instanceof SocketTimeoutException) {
                    code = -2;
                }
                notifyFailure(code, null, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.code() == 200) {
                        // The whole body is read here on OkHttp's thread, before anything is
                        // posted.
                        String json = response.body().string();
                        LogUtils.info(logTag, json);
                        // With a null callback the body is read and dropped.
                        if (callback != null) {
                            notifyResponse(json, callback);
                        }
                    } else {
                        LogUtils.error(logTag, response.code() + ":" + response.message());
                        response.close();
                        // The HTTP status itself is the code, e.g. 404, and no message is passed.
                        notifyFailure(response.code(), null, callback);
                    }
                } catch (IOException e) {
                    LogUtils.error(logTag, e.getMessage());
                    // A failure reading the body is reported as -1.
                    notifyFailure(-1, null, callback);
                }
            }
        });
        return call;
    }

    /**
     * processResponse(null) runs before onFailure, so a callback's processor sees null on every
     * failure reported here.
     */
    private void notifyFailure(final int code, final String msg, final RequestCallback callback) {
        if (callback != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.processResponse(null);
                    callback.onFailure(code, msg);
                }
            });
    }

    private void notifyException(final Exception e, final ResultCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // e can be null: enqueueResult passes null for any status other than 200.
                    callback.onError(e);
                }
            });
        }
    }

    private void notifyResponse(String json, final RequestCallback callback) {
        if (callback != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The processed text, not the raw body, is what gets checked and parsed.
                    String data = callback.processResponse(json);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int code = -1;
                        // A missing "result" leaves -1, so the reply goes to onFailure(-1, msg).
                        if (!jsonObject.isNull("result")) {
                            code = jsonObject.getInt("result");
                        }
                        if (code == SUCCESS_CODE) {
                            // The callback's declared type chooses the parse. For example, a
                            // subclass naming User gets a User built from the whole body.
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

    private Call enqueueResult(final ResultCallback callback, Request request) {
        // The shared client is passed to RequestBodyUtil.wrapClient with a ResponseHandlerWrapper
        // for the callback. No "result" check is made on this path.
        Call call = RequestBodyUtil.wrapClient(client, new ResponseHandlerWrapper(callback)).newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtils.error(logTag, e.getMessage());
                notifyException(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    if (callback != null) {
                        // convertResponse runs on OkHttp's thread with the open response and is
                        // left to read it. Only its return value is posted to the main thread.
                        Object data = callback.convertResponse(call, response);
                        notifySuccess(data, callback);
                    }
                } else {
                    response.close();
                    // Any status other than 200 reaches onError with null instead of an exception.
                    notifyException(null, callback);
                }
            }
        });
        return call;
    }

    // Static shortcuts delegating to the singleton instance

    public static <T> T getSync2(ReqObject object, Type type) throws HttpException {
        // Same work as getSync: both run executeGet.
        return getInstance().executeGet(object, type);
    }

    public static <T> T getSync2(String url, ReqObject object, Type type) throws HttpException {
        return getInstance().executeGet(url, object, type);
    }

    public static <T> T postSync2(ReqObject object, Type type) throws HttpException {
        // Same work as postSync: both run executePost.
        return getInstance().executePost(object, type);
    }

    public static <T> T postSync2(String url, ReqObject object, Type type) throws HttpException {
        return getInstance().executePost(url, object, type);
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

    /**
     * The returned Response is open, and the caller must close it.
     */
    public static Response getResponse(String url) throws HttpException {
        return getInstance().getResponse2(url);
    }

    public static Response getResponse(String url, CustomHeader object) throws HttpException {
        return getInstance().getResponse2(url, object);
    }

    public static Call enqueueHeaders(String url, CustomHeader object, ProgressListener l) throws HttpException {
        return getInstance().enqueueHeaders2(url, object, l);
    }

    public static Call enqueueFile(ReqObject object, File file, ProgressListener l) {
        return getInstance().enqueueFile2(object, file, l);
    }

    public static Call enqueueFiles(ReqObject object, List<File> files, ProgressListener l) {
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

    /**
     * Returns an unstarted Call; the caller runs it.
     */
    public static Call enqueueRange(ReqObject object, File file, long start, long size, ProgressListener l) throws HttpException {
        return getInstance().enqueueRange2(object, file, start, size, l);
    }

    /**
     * Runs call on the calling thread. OkHttp lets a Call run only once, so a Call that was
     * already executed or enqueued can't be passed here.
     */
    public static <T> T parseResponse(Call call, Type type) throws HttpException {
        return getInstance().parseResponse2(call, type);
    }

    public static Call getAsync(ReqObject object, RequestCallback callback) {
        return getInstance().enqueueGet(object, callback);
    }

    public static Call getAsync(String url, ReqObject object, RequestCallback callback) {
        return getInstance().enqueueGet(url, object, callback);
    }

    public static Call putAsync(ReqObject object, RequestCallback callback) {
        return getInstance().enqueuePut(object, callback);
    }

    public static Call putAsync(String url, ReqObject object, RequestCallback callback) {
        return getInstance().enqueuePut(url, object, callback);
    }

    public static Call postAsync(ReqObject object, RequestCallback callback) {
        // Goes through the public static enqueuePost, which reaches the instance itself.
        return enqueuePost(object, callback);
    }

    public static Call postAsync(String url, ReqObject object, RequestCallback callback) {
        return getInstance().enqueuePost(url, object, callback);
    }

    public static Call deleteAsync(ReqObject object, RequestCallback callback) {
        return getInstance().enqueueDelete(object, callback);
    }

    public static Call deleteAsync(String url, ReqObject object, RequestCallback callback) {
        return getInstance().enqueueDelete(url, object, callback);
    }

    public static Call postFilesWithQueryAsync(ReqObject object, Map<String, File> files, RequestCallback callback) {
        return getInstance().enqueuePostFilesWithQuery(object, files, callback);
    }

    public static Call postFilesWithQueryAsync(String url, ReqObject object, Map<String, File> files, RequestCallback callback) {
        return getInstance().enqueuePostFilesWithQuery(url, object, files, callback);
    }

    public static Call postFileAsync(ReqObject object, File file, RequestCallback callback) {
        return getInstance().enqueuePostFile(object, file, callback);
    }

    public static Call postMapAsync(ReqObject object, Map<String, File> files, RequestCallback callback) {
        return getInstance().enqueuePostMap(object, files, callback);
    }

    public static Call postFilesAsync(ReqObject object, List<File> files, RequestCallback callback) {
        return getInstance().enqueuePostFiles(object, files, callback);
    }

    public static Call postMapAsync(String url, ReqObject object, Map<String, File> files, RequestCallback callback) {
        return getInstance().enqueuePostMap(url, object, files, callback);
    }

    public static Call getResultAsync(String url, ResultCallback callback) {
        // url is used exactly as given, with no base and no query added.
        return getInstance().enqueueGetResult(url, callback);
    }

    public static Call getResultAsync(ReqObject object, ResultCallback callback) {
        return getInstance().enqueueGetResult(object, callback);
    }

    public static Call getResultAsync(String url, ReqObject object, ResultCallback callback) {
        return getInstance().enqueueGetResult(url, object, callback);
    }

    // Static shortcuts under the names the callers use; with a Type each blocks: getSync sends GET,
    // postSync sends POST.

    public static <T> T getSync(ReqObject object, Type type) throws HttpException {
        return getInstance().executeGet(object, type);
    }

    public static <T> T getSync(String url, ReqObject object, Type type) throws HttpException {
        return getInstance().executeGet(url, object, type);
    }

    public static <T> T postSync(ReqObject object, Type type) throws HttpException {
        return getInstance().executePost(object, type);
    }

    public static <T> T postSync(String url, ReqObject object, Type type) throws HttpException {
        return getInstance().executePost(url, object, type);
    }

    /**
     * The call with the header's fields (a download from a given byte), to be executed by the
     * caller.
     */
    public static Call getSync(String url, CustomHeader header, ProgressListener l) throws HttpException {
        return enqueueHeaders(url, header, l);
    }

    public static HttpTasks.Call uploadFile(ReqObject object, File file, ProgressListener l) {
        // The Call handed to HttpTasks.Call is not started; execute(task, type) runs it later.
        return new HttpTasks.Call(enqueueFile(object, file, l));
    }

    public static HttpTasks.Call uploadFiles(ReqObject object, List<File> files, ProgressListener l) {
        return new HttpTasks.Call(enqueueFiles(object, files, l));
    }

    public static <T> T uploadFileSync(ReqObject object, File file, Type type, ProgressListener l) throws HttpException {
        // Same as postFileSync with a listener, so it blocks the calling thread.
        return postFileSync(object, file, type, l);
    }

    /**
     * Runs an upload on the caller's thread and parses it like any synchronous call.
     */
    public static <T> T execute(HttpTasks.Call task, Type type) throws HttpException {
        // task.call must not have run already, since OkHttp executes a Call only once.
        return parseResponse(task.call, type);
    }

    public static InputStream openStream(String url) throws HttpException {
        // The caller must close the stream, because the Response itself is not returned.
        return getResponse(url).body().byteStream();
    }

    /**
     * Saves the body of url as the callback's file. Progress comes from the download's thread,
     * the outcome on the main thread: the file's path, or the exception (a status other than 200
     * is an IOException).
     */
    public static DownloadTask download(String url, final DownloadCallback callback) {
        final HttpManager manager = getInstance();
        Request request = new Request.Builder().url(url).header("sid", manager.createSid()).build();
        // The client used for this download comes from RequestBodyUtil.wrapClient, given the
        // shared client and the callback.
        Call call = RequestBodyUtil.wrapClient(manager.client, callback).newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                manager.notifyDownload(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any status other than 200, including 206, becomes an IOException with the
                    // text "status:message" and takes the failure path.
                    if (response.code() != 200) {
                        throw new IOException(response.code() + ":" + response.message());
                    }
                    // getSaveFile must return a file that has a parent directory. mkdirs leaves
                    // existing directories alone.
                    File file = callback.getSaveFile();
                    file.getParentFile().mkdirs();
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        // writeAll copies the whole body. A failure part-way leaves the partly
                        // written file and reports the IOException.
                        sink.writeAll(response.body().source());
                    } finally {
                        sink.close();
                    }
                    manager.notifyDownload(callback, file.getPath(), null);
                } catch (IOException e) {
                    LogUtils.error(manager.logTag, e.getMessage());
                    manager.notifyDownload(callback, null, e);
                } finally {
                    // Closed in every case, after the sink.
                    response.close();
                }
            }
        });
        // DownloadTask receives the Call already enqueued.
        return new DownloadTask(call);
    }

    private void notifyDownload(final DownloadCallback callback, final String path, final Exception e) {
        // callback must not be null. e picks the branch, so a success passes the path with a null
        // exception.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    callback.onSuccess(path);
                } else {
                    callback.onFailure(e);
                }
            }
        });
    }
}
