package app.network;

import com.tencent.bugly.crashreport.BuglyLog;

import h.o;
import h.q;
import h.z;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GpsCookieJar implements q {
    public final HashMap<String, List<o>> cookies = new HashMap<>();

    @Override // h.q
    public List<o> a(z httpUrl) {
        List<o> list = this.cookies.get(httpUrl.e_4);
        return list != null ? list : new ArrayList();
    }

    @Override // h.q
    public void b(z httpUrl, List<o> list) {
        BuglyLog.d("cookie", "cookie count = " + list.size());
        this.cookies.put(httpUrl.e_4, list);
    }
}
