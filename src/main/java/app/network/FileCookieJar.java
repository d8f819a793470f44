/*
 * Stores cookies in memory per host for the file client, merging each response's cookies into the
 * host's stored list by name and path with AppCookieJar.merge.
 */
package app.network;

import com.tencent.bugly.crashreport.BuglyLog;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FileCookieJar implements CookieJar {
    public final HashMap<String, List<Cookie>> cookies = new HashMap<>();

    @Override // okhttp3.CookieJar
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        // Requests run on several dispatcher threads, so the map is used under its own lock.
        synchronized (cookies) {
            List<Cookie> list = this.cookies.get(httpUrl.host());
            return list != null ? list : new ArrayList();
        }
    }

    @Override // okhttp3.CookieJar
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        BuglyLog.d("cookie", "cookie count = " + list.size());
        synchronized (cookies) {
            // loadForRequest takes the same lock again here, which Java's reentrant monitors allow
            // without blocking.
            this.cookies.put(httpUrl.host(), AppCookieJar.merge(loadForRequest(httpUrl), list));
        }
    }
}
