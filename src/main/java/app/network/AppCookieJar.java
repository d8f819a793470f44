package app.network;

import com.tencent.bugly.crashreport.BuglyLog;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppCookieJar implements CookieJar {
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
            this.cookies.put(httpUrl.host(), AppCookieJar.merge(loadForRequest(httpUrl), list));
        }
    }

    /** The stored cookies of a host with the new ones in place of those of the same name and path; the others stay. */
    static List<Cookie> merge(List<Cookie> stored, List<Cookie> fresh) {
        List<Cookie> merged = new ArrayList<>(fresh);
        for (Cookie old : stored) {
            boolean replaced = false;
            for (Cookie cookie : fresh) {
                replaced |= cookie.name().equals(old.name()) && cookie.path().equals(old.path());
            }
            if (!replaced) merged.add(old);
        }
        return merged;
    }
}
