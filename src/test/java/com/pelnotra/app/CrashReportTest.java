package com.pelnotra.app;

import com.pelnotra.app.module.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.pelnotra.app.BridgeTest.call;
import static com.pelnotra.app.BridgeTest.driverPage;

/**
 * The page's uploadError goes to Bugly, which keeps the report in its database until it can upload it
 * (offline here). Bugly holds on to the first application it sees, so this class asks for a sandbox of its
 * own (another instrumentation config) in which its single test is that first application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.bugly")
public class CrashReportTest {
    @Test public void uploadErrorIsQueuedForCrashReporting() {
        WebViewActivity a = driverPage("13500000019");
        call(a, "uploadError", "{\"error\":\"page error 13500000019\"}");
        File db = RuntimeEnvironment.getApplication().getDatabasePath("bugly_db_");
        TestSupport.idleUntil(() -> {
            try {
                String stored = new String(Files.readAllBytes(db.toPath()), StandardCharsets.ISO_8859_1);
                return stored.contains("UploadError") && stored.contains("page error 13500000019");
            } catch (IOException e) {
                return false;
            }
        }, 20000);
    }
}
