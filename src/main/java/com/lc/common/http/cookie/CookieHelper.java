/*
 * Keeps the cookies OkHttp receives in one in-memory list and mirrors that list as a JSON array
 * under the "cookies" key of the preferences, so the constructor can rebuild it on the next start.
 * saveFromResponse replaces cookies by name, domain and path and then rewrites the store.
 * loadForRequest picks the unexpired cookies that match a URL, and the lookup helpers all go
 * through it. After construction, the list is only read or changed under the instance's lock.
 */
package com.lc.common.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The cookies the backend sets (the "sessionid" among them), kept in the "http_cookies"
 * preferences so that a session outlives the process. One store per process.
 */
public class CookieHelper implements CookieJar {
    private static CookieHelper instance;
    private final SharedPreferences preferences;
    private final List<Cookie> cookies = new ArrayList<>();

    private CookieHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("http_cookies", Context.MODE_PRIVATE);
        // An absent entry reads as an empty array, so the first start begins with no cookies.
        JSONArray array = JSON.parseArray(preferences.getString("cookies", "[]"));
        for (int i = 0; i < array.size(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Each stored object is rebuilt from the fields save() writes. Expired cookies are
            // loaded too, but loadForRequest filters them out by expiresAt.
            Cookie.Builder builder = new Cookie.Builder().name(o.getString("name")).value(o.getString("value"))
                    .expiresAt(o.getLongValue("expiresAt")).path(o.getString("path"));
            // hostOnly chooses between an exact-host cookie and one that also matches subdomains,
            // so the cookie keeps the match rule it had when it was saved.
            if (o.getBooleanValue("hostOnly")) {
                builder.hostOnlyDomain(o.getString("domain"));
            } else {
                builder.domain(o.getString("domain"));
            }
            if (o.getBooleanValue("secure")) {
                builder.secure();
            }
            if (o.getBooleanValue("httpOnly")) {
                builder.httpOnly();
            }
            cookies.add(builder.build());
        }
    }

    /**
     * Creates the single store on first use; the first caller's context supplies the preferences,
     * and later contexts are ignored.
     */
    public static synchronized CookieHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CookieHelper(context);
        }
        return instance;
    }

    public static CookieJar create(Context context) {
        return getInstance(context);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        for (Cookie cookie : received) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                // A received cookie replaces any stored one with the same name, domain and path,
                // the way a new value replaces an old one for the same cookie.
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            // A persistent cookie that has already expired is how a server deletes a cookie: the
            // old copy was removed above, and nothing is added in its place.
            if (cookie.persistent() && cookie.expiresAt() < System.currentTimeMillis()) {
                continue;
            }
            cookies.add(cookie);
        }
        // The whole list is rewritten on every call, including calls that only removed entries.
        save();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matched = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            // Expiry is checked at read time, so a cookie that lapsed after it was stored is
            // skipped but stays in the list and in the store.
            if (cookie.expiresAt() >= now && cookie.matches(url)) {
                matched.add(cookie);
            }
        }
        return matched;
    }

    public List<Cookie> loadCookies(HttpUrl url) {
        return loadForRequest(url);
    }

    public List<Cookie> getCookies(HttpUrl url) {
        return loadForRequest(url);
    }

    /**
     * The cookie of that name sent to url, or null.
     */
    public Cookie getCookie(HttpUrl url, String name) {
        // Goes through loadForRequest, so only an unexpired cookie that matches url is found; when
        // one name exists for several paths, the first in list order wins.
        for (Cookie cookie : loadForRequest(url)) {
            if (cookie.name().equals(name)) {
                return cookie;
            }
        }
        return null;
    }

    public synchronized void clear() {
        // Also empties the stored copy, so the next process start begins without cookies.
        cookies.clear();
        save();
    }

    public void clearCookies() {
        clear();
    }

    private void save() {
        JSONArray array = new JSONArray();
        for (Cookie cookie : cookies) {
            JSONObject o = new JSONObject();
            o.put("name", cookie.name());
            o.put("value", cookie.value());
            o.put("expiresAt", cookie.expiresAt());
            o.put("domain", cookie.domain());
            o.put("path", cookie.path());
            o.put("hostOnly", cookie.hostOnly());
            o.put("secure", cookie.secure());
            o.put("httpOnly", cookie.httpOnly());
            array.add(o);
        }
        // apply() writes in the background, so a process killed right after this may keep the
        // previous list.
        preferences.edit().putString("cookies", array.toJSONString()).apply();
    }
}
