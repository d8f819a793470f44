package com.pelnotra.app;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import app.common.LocationTracker;
import app.common.PrefsStore;
import app.common.UserSessionCache;
import app.ocr.OcrClient;

/**
 * Robolectric makes a new Application for every test but keeps static state, which on a device lives once
 * per process: the app's singletons and FileProvider's roots are made anew here, then the app's own start-up runs.
 */
public class TestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        OcrClient.OcrClientHolder.instance = new OcrClient(null);
        PrefsStore.instance = null;
        UserSessionCache.instance = null;
        LocationTracker.instance = null;
        try {   // FileProvider keeps its roots per process; each test has other directories
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        com.tencent.bugly.proguard.p.c = true;   // Bugly's debug switch: BuglyLog then writes to logcat too, which ShadowLog keeps
    }
}
