/*
 * Builds a crash report from a crash text and a thread name, using state that nativeInitInfo must
 * set up first. nativeInitInfo fills the shared q9 in mDelegate with the application context, an
 * o8 built from the given name, version, tag and packages, and the sdkOnly flag, then calls the
 * native nativeInit. nativeMsgProcessor reads those fields and parses a JSON array of o8 entries.
 * It finds the stack of the thread named in the crash and picks the first entry whose packages
 * occur in that stack. When sdkOnly is false or an entry matched, it adds stacks of watched
 * threads and passes the JSON report to h9.l or h9.h.
 */
package com.autonavi.amap.mapcore;

import android.content.Context;
import android.text.TextUtils;

import e.b.a.a.a.f8;
import e.b.a.a.a.h9;
import e.b.a.a.a.o8;
import e.b.a.a.a.pb;
import e.b.a.a.a.q9;
import e.b.a.a.a.s9;
import e.b.a.a.a.t9;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgProcessor {
    /**
     * Shared by both static methods: nativeInitInfo writes its fields a, b and c, and
     * nativeMsgProcessor reads them, so the init call has to come first.
     */
    public static q9 mDelegate = new q9();

    public static void nativeInitInfo(final Context context, boolean sdkOnly, String name, String version, String tag, String[] packages) {
        q9 delegate = mDelegate;
        if (delegate == null) {
            throw null;
        }
        try {
            if (false) {
                throw (f8) null;
            }
            o8.a builder = new o8.a(name, version, name);
            builder.a(packages);
            builder.b = tag;
            o8 sdkInfo = builder.b();
            // With a null context the delegate keeps its earlier fields, and nativeInit below
            // still runs.
            if (context != null) {
                Context appContext = delegate.a = context.getApplicationContext();
                delegate.b = sdkInfo;
                delegate.c = sdkOnly;
                delegate.e.b(appContext, sdkInfo);
            }
        } catch (f8 e) {
        }
        // Runs after the delegate is filled, and also when an f8 from the builder skipped that
        // step.
        nativeInit(context);
    }

    public static native int nativeInit(Context context);

    public static void nativeMsgProcessor(String crashInfo, String threadName) {
        q9 delegate = mDelegate;
        pb store = delegate.e;
        // The text stored under "rbck" is parsed next; text that does not parse as a JSON array
        // leaves the list empty instead of failing the report.
        String cached = t9.a(delegate.a, store.a, "rbck");
        o8 matched = null;
        ArrayList<o8> list;
        try {
            JSONArray array = new JSONArray(cached);
            if (array.length() == 0) {
                list = new ArrayList<>();
            } else {
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    o8 item;
                    try {
                        // An element that is not an object, that makes pb.a throw, or that pb.a
                        // returns null for is dropped, so one bad entry does not discard the rest.
                        item = pb.a(array.getJSONObject(i));
                    } catch (JSONException e) {
                        item = null;
                    }
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            list = new ArrayList<>();
        }
        Context appContext = delegate.a;
        boolean sdkOnly = delegate.c;
        o8 sdkInfo = delegate.b;

        // Stack trace of the thread whose name matches the crashed thread
        String stack;
        // Leaves stack as the joined frames of the first thread whose name matches, null when no
        // live thread matches, or an empty string when threadName is null.
        findStack: {
            if (threadName != null) {
                Iterator<Thread> iterator = Thread.getAllStackTraces().keySet().iterator();
                Thread thread;
                // Names match in either direction: threadName "GLThread 12" matches a thread named
                // "GLThread", and threadName "GLThread" matches a thread named "GLThread 12".
                // Threads with no name are skipped.
                do {
                    if (!iterator.hasNext()) {
                        stack = null;
                        break findStack;
                    }
                    thread = iterator.next();
                } while (thread == null || TextUtils.isEmpty(thread.getName())
                        || !threadName.contains(thread.getName()) && !thread.getName().contains(threadName));
                StackTraceElement[] stackTrace = thread.getStackTrace();
                if (stackTrace != null) {
                    StringBuffer buffer = new StringBuffer();
                    // Each frame adds "at ", the frame text and "<br />", so two frames A and B
                    // give "at A<br />at B<br />".
                    for (StackTraceElement element : stackTrace) {
                        buffer.append("at ");
                        buffer.append(element);
                        buffer.append("<br />");
                    }
                    stack = buffer.toString();
                    break findStack;
                }
            }
            stack = "";
        }

        // Finds the cached SDK whose packages appear in the stack
        if (!TextUtils.isEmpty(stack)) {
            // Entries are tried in list order, and the first one with any non-empty package that
            // is a substring of the stack wins. A null or empty stack leaves matched null.
            search: for (int i = 0; i < list.size(); i++) {
                o8 item = list.get(i);
                if (item != null) {
                    String[] packages = item.d();
                    for (int j = 0; j < packages.length; j++) {
                        if (!TextUtils.isEmpty(packages[j]) && stack.contains(packages[j])) {
                            matched = item;
                            break search;
                        }
                    }
                }
            }
        }
        // With sdkOnly set, a report is built only when an entry matched; with it unset, every
        // call builds one.
        if (!sdkOnly || matched != null) {
            String crashStack = crashInfo + "<br />" + stack;
            // Made non-null so the equals check below has a non-null receiver.
            if (threadName == null) {
                threadName = "";
            }
            // Back stacks of the render and main threads, other than the crashed one
            Iterator<Thread> iterator = Thread.getAllStackTraces().keySet().iterator();
            String[] watchedThreads = {"AMapPboRenderThread", "GLThread", "AMapGlRenderThread", "AMapThreadUtil", "GNaviMap",
                    "main"};
            JSONArray backStacks = new JSONArray();
            while (iterator.hasNext()) {
                Thread thread = iterator.next();
                // Skips the crashed thread by exact name, although the earlier search matched
                // names by substring.
                if (thread != null && !threadName.equals(thread.getName())) {
                    // 6 is the length of watchedThreads. A thread is put once for each entry it
                    // matches, so a thread named "Thread" matches four entries and is added four
                    // times.
                    for (int i = 0; i < 6; i++) {
                        String watched = watchedThreads[i];
                        String name = thread.getName();
                        if (!TextUtils.isEmpty(watched) && !TextUtils.isEmpty(name)
                                && (watched.contains(name) || name.contains(watched)) && s9.a(thread) != null) {
                            backStacks.put(s9.a(thread));
                        }
                    }
                }
            }
            JSONObject object = new JSONObject();
            // An exception from put is ignored, and the object is serialized with whatever keys
            // were already set.
            try {
                object.put("crashStack", crashStack);
                object.put("backStacks", backStacks);
            } catch (Throwable e) {
            }
            String report = object.toString();
            if (!TextUtils.isEmpty(report)) {
                try {
                    // With no match and sdkOnly false, the report goes to h9.l with the delegate's
                    // own o8. With a match, it goes to h9.h with the matched entry. Exceptions
                    // from either call are ignored.
                    if (!sdkOnly && matched == null) {
                        h9.l(appContext, sdkInfo, report, "NATIVE_APP_CRASH_CLS_NAME", "NATIVE_CRASH_MHD_NAME");
                    } else {
                        h9.h(appContext, matched, report, "NATIVE_CRASH_CLS_NAME", "NATIVE_CRASH_MHD_NAME");
                    }
                } catch (Throwable e) {
                }
            }
        }
    }
}
