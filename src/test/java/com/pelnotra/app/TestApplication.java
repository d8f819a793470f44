package com.pelnotra.app;

import app.common.LocationTracker;
import app.common.PrefsStore;
import app.common.UserSessionCache;
import app.ocr.OcrClient;

/**
 * Robolectric makes a new Application for every test but keeps the app's static singletons, which on a
 * device live once per process. They are made anew here, then the app's own start-up runs.
 */
public class TestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        OcrClient.OcrClientHolder.instance = new OcrClient(null);
        PrefsStore.instance = null;
        UserSessionCache.instance = null;
        LocationTracker.instance = null;
        super.onCreate();
    }
}
