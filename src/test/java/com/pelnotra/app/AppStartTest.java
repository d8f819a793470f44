/*
 * Robolectric tests of app start-up against a BackendServer stub. The first checks the OCR
 * licence, the crash-report setup and the offline warning, and the rest drive the splash activity
 * through H5 address and version replies. The tests share JsConfig's singleton and the server, so
 * each sets the fields it asserts on before acting, and the @After hook restores the bundled H5
 * page.
 */
package com.pelnotra.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelnotra.app.module.login.LoginActivity;
import com.pelnotra.app.module.webview.WebViewActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ocr.OcrClient;
import app.web.bridge.JsConfig;
import server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The process start (BaseApplication) and the splash (HomeActivity). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final String H5 = "http://h5.example/app/index.html";
    private final BackendServer server = TestSupport.server();

    @After
    public void defaultH5() {
        // Restores the bundled asset page at version 2.0, so one test's H5 reply does not leak
        // into the next.
        server.setH5("file:///android_asset/index.html", "2.0");
    }

    @Test
    public void startRefusesOcrLicenceSetsUpCrashReportingAndWarnsOffline() {
        assertFalse(OcrClient.getInstance().accessTokenReady);     // the Baidu licence stays refused
        assertNotNull(OcrClient.getInstance().getContext());
        assertEquals("myChannel", CrashReport.getAppChannel());
        assertEquals("2.3", CrashReport.getAppVer());
        assertFalse(ShadowToast.showedToast("请确保网络连接正常"));

        // the same start with no network: only the warning differs
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, the start-up connectivity check sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A fresh client replaces the singleton, so the rerun of onCreate below initialises it
        // again from scratch.
        OcrClient.OcrClientHolder.instance = new OcrClient(null);
        app.onCreate();
        assertTrue(ShadowToast.showedToast("请确保网络连接正常"));
        assertFalse(OcrClient.getInstance().accessTokenReady);
    }

    @Test
    public void splashTakesNewerH5VersionThenOpensLoginWithoutUser() {
        server.setH5(H5, "2.5");
        // Cleared first, so the assertion below shows that the splash set it on seeing 2.5, which
        // is above the stored version.
        JsConfig.SingletonHolder.INSTANCE.clearCacheOnLoad = false;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idleUntil(() -> H5.equals(JsConfig.SingletonHolder.INSTANCE.pageUrl), 5000);
        assertEquals(2.5f, LoginTest.prefs().getFloat("version", 0f), 0f);
        assertTrue(JsConfig.SingletonHolder.INSTANCE.clearCacheOnLoad);
        // No user is signed in, so the splash's next intent is the login screen.
        assertEquals(LoginActivity.class.getName(), LoginTest.next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());

        // the same version again: nothing newer, the flag is cleared (the splash's timer has cleared the prefs)
        LoginTest.prefs().edit().putFloat("version", 2.5f).commit();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idleUntil(() -> !JsConfig.SingletonHolder.INSTANCE.clearCacheOnLoad, 5000);
        again.timer.cancel();   // its splash timer would otherwise fire in the next test
    }

    @Test
    public void splashTakesH5AddressWhoseVersionIsMissing() {
        server.setH5(H5, "");
        JsConfig.SingletonHolder.INSTANCE.pageUrl = "";
        // Preset to true, so the assertion below proves that an empty version clears it while the
        // address is still taken.
        JsConfig.SingletonHolder.INSTANCE.clearCacheOnLoad = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idleUntil(() -> H5.equals(JsConfig.SingletonHolder.INSTANCE.pageUrl), 5000);
        assertFalse(JsConfig.SingletonHolder.INSTANCE.clearCacheOnLoad);
        home.timer.cancel();
    }

    @Test
    public void splashOpensH5PageForSavedUser() {
        server.setH5(H5, "2.0");
        // A saved user makes the splash open the web page instead, with the H5 address passed as
        // the url extra.
        TestSupport.signIn("13900000011", "driver");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idleUntil(() -> H5.equals(JsConfig.SingletonHolder.INSTANCE.pageUrl), 5000);
        Intent next = LoginTest.next(home);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(H5, next.getStringExtra("url"));
    }
}
