/*
 * Drives the web-shell activity under Robolectric and plays the page's side of its JavaScript
 * bridge. open builds the activity on a local asset page, and pageLoaded fires the web client's
 * finish callback. call hands the interface registered as "android" a JSON message with
 * callbackId, method and data. reply reads the last URL loaded into the web view, where answers
 * arrive as javascript: calls. Each test first signs a user in through TestSupport, so the session
 * cache and prefs hold that user before the screen is built; driverPage bundles these steps, and
 * the helpers idle the main looper so posted work has run before each assertion.
 */
package com.pelnotra.app;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.pelnotra.app.bean.UserInfo;
import com.pelnotra.app.module.login.CargerInfoActivity;
import com.pelnotra.app.module.login.CompanyInfoActivity;
import com.pelnotra.app.module.login.DriverInfoActivity;
import com.pelnotra.app.module.login.LoginActivity;
import com.pelnotra.app.module.login.PersonInfoActivity;
import com.pelnotra.app.module.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.common.PrefsStore;
import app.common.UserSessionCache;
import app.web.bridge.JsInterfaceBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web shell's page load and its bridge calls that answer at once or open a screen. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Every test loads this asset page. Comparing the last loaded URL with it tells a reply that
     * is still queued from one that has been sent.
     */
    static final String PAGE = "file:///android_asset/index.html";

    /**
     * The page URL goes in the "url" extra, and setup runs create, start and resume, so the web
     * view exists and has already been asked to load PAGE.
     */
    static WebViewActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE);
        return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
    }

    static void pageLoaded(WebViewActivity a) {
        // The shadow web view never finishes a load by itself, so the test calls the client's
        // onPageFinished directly; the idle then lets replies held back until now go out.
        shadowOf(a.mWebView).getWebViewClient().onPageFinished(a.mWebView, PAGE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's call: window.android.nativeParseMessageFromJS(json). */
    static void call(WebViewActivity a, String method, String data) {
        // callbackId is always "cb1", which every reply must echo back. data is put as text, so
        // the bridge receives the payload as a JSON string nested inside the message.
        JSONObject m = new JSONObject();
        m.put("callbackId", "cb1");
        m.put("method", method);
        m.put("data", data);
        ((JsInterfaceBase) shadowOf(a.mWebView).getJavascriptInterface("android")).nativeParseMessageFromJS(m.toJSONString());
        // Idles so that whatever the bridge posted to the main thread, such as starting a screen
        // or sending a reply, has happened by the time call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last reply the page was sent, unescaped. */
    static String reply(WebViewActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // A reply is a javascript: URL loaded into the web view. Its escaping backslashes are
        // stripped so that assertions can look for plain "key":"value" pairs. Only the latest load
        // is read, so a reply that is still queued leaves PAGE here.
        return shadowOf(a.mWebView).getLastLoadedUrl().replace("\\", "");
    }

    /**
     * Signs the phone in as a driver, opens the shell and marks the page loaded, so that bridge
     * replies go out at once. Each test passes its own phone number.
     */
    static WebViewActivity driverPage(String phone) {
        TestSupport.signIn(phone, "driver");
        WebViewActivity a = open();
        pageLoaded(a);
        return a;
    }

    @Test public void pageLoadsUrlAndQueuesRepliesUntilLoaded() {
        TestSupport.signIn("13500000001", "driver");
        WebViewActivity a = open();
        // Right after setup, the only load so far is the page itself.
        assertEquals(PAGE, shadowOf(a.mWebView).getLastLoadedUrl());
        call(a, "getUserType", null);
        // The page has not finished loading, so the getUserType reply is held back and the last
        // load is still PAGE.
        assertEquals(PAGE, shadowOf(a.mWebView).getLastLoadedUrl());   // queued
        pageLoaded(a);
        String r = reply(a);
        // The reply calls HHDJSBridge.jsParseMessageFromNative with a single-quoted JSON argument.
        // A driver account answers UserType "2", and the reply echoes callbackId and method.
        assertTrue(r, r.startsWith("javascript:HHDJSBridge.jsParseMessageFromNative('{"));
        assertTrue(r, r.contains("\"UserType\":\"2\"") && r.contains("\"callbackId\":\"cb1\"") && r.contains("\"method\":\"getUserType\""));
        // a secure page may not pull plain-http scripts that could reach the bridge
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.mWebView.getSettings().getMixedContentMode());
    }

    @Test public void repliesWaitAgainWhileANewPageLoads() {
        WebViewActivity a = driverPage("13500000013");
        // Starting another page load puts the bridge back into waiting, so the reply to the next
        // call stays queued.
        shadowOf(a.mWebView).getWebViewClient().onPageStarted(a.mWebView, PAGE + "#/next", null);
        call(a, "getUserType", null);
        assertEquals(PAGE, shadowOf(a.mWebView).getLastLoadedUrl());
        // Progress reaching 100 also counts as loaded and releases the queued reply, without a
        // further onPageFinished.
        shadowOf(a.mWebView).getWebChromeClient().onProgressChanged(a.mWebView, 100);
        assertTrue(reply(a).contains("\"UserType\":\"2\""));
    }

    @Test public void startCallDialsOrAsksForPermission() {
        WebViewActivity a = driverPage("13500000002");
        call(a, "startCall", "{\"phone\":\"13500000099\"}");
        // CALL_PHONE is not granted yet. The loop drains every started activity and checks that
        // none is an ACTION_CALL; a permission request is made instead.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) assertNotEquals(Intent.ACTION_CALL, i.getAction());
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same call dials the number directly as a tel: URI.
        call(a, "startCall", "{\"phone\":\"13500000099\"}");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:13500000099"), dial.getData());
        call(a, "startCall", null);   // no number: nothing to dial
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test public void getTokenRepliesToken() {
        WebViewActivity a = driverPage("13500000003");
        call(a, "getToken", null);
        // The expected token is read from the session cache that signIn filled, so the reply must
        // carry that same Authorization value.
        String token = UserSessionCache.getInstance().getUserInfo().getAuthorization();
        assertTrue(reply(a).contains("\"Authorization\":\"" + token + "\""));
    }

    @Test public void goToPersonInfoOpensProfile() {
        WebViewActivity a = driverPage("13500000005");
        call(a, "goToPersonInfo", null);
        assertEquals(PersonInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void goToReviseOpensTheFormOfTheUserType() {
        // Each row holds a phone, the user type given to signIn, and the form goToRevise must open
        // for that type; the type also serves as the assertion message.
        String[][] cases = {{"13500000014", "driver", DriverInfoActivity.class.getName()},
                {"13500000015", "carger", CargerInfoActivity.class.getName()}, {"13500000016", "logistics", CompanyInfoActivity.class.getName()}};
        for (String[] c : cases) {
            // Each case signs in afresh, replacing the previous user, before it opens a new shell.
            TestSupport.signIn(c[0], c[1]);
            WebViewActivity a = open();
            pageLoaded(a);
            call(a, "goToRevise", null);
            assertEquals(c[1], c[2], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Location for one waybill at a time: a second waybill waits until the page cancels the first. */
    @Test public void updateCurrentLocationOncePerActivityUntilCancelled() {
        WebViewActivity a = driverPage("13500000017");
        call(a, "updateCurrentLocation", "{\"userId\":\"u\",\"waybillCreateTime\":\"t\",\"waybillId\":\"W1\"}");
        // A second start while W1 is tracked is ignored, so the session still holds W1.
        call(a, "updateCurrentLocation", "{\"userId\":\"u\",\"waybillCreateTime\":\"t\",\"waybillId\":\"W2\"}");
        assertEquals("W1", UserSessionCache.getInstance().gpsData.getWaybillId());
        // Cancelling clears the session's gpsData, which lets the following W2 call take its
        // place.
        call(a, "cancelLocation", null);
        assertNull(UserSessionCache.getInstance().gpsData);
        call(a, "updateCurrentLocation", "{\"userId\":\"u\",\"waybillCreateTime\":\"t\",\"waybillId\":\"W2\"}");
        assertEquals("W2", UserSessionCache.getInstance().gpsData.getWaybillId());
    }

    @Test public void goToLoginClearsUserAndOpensLogin() {
        WebViewActivity a = driverPage("13500000006");
        call(a, "goToLogin", null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Logging out leaves the stored "userinfo" preference empty and the cached user without a
        // token; the shell finishes after it starts login.
        assertEquals("", PrefsStore.getInstance().get("userinfo", ""));
        UserInfo u = UserSessionCache.getInstance().getUserInfo();
        assertNull(u.getAuthorization());
    }

    @Test public void getClipboardDataRepliesTextOrToastsEmpty() {
        WebViewActivity a = driverPage("13500000007");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard starts empty, so the first call only shows a toast, which toastShown
        // checks.
        call(a, "getClipboardData", null);
        TestSupport.toastShown("粘贴板为空");
        // Once plain text is on the clipboard, the reply carries it under ClipboardData.
        cm.setPrimaryClip(ClipData.newPlainText("l", "浙A88888"));
        call(a, "getClipboardData", null);
        String r = reply(a);
        assertTrue(r, r.contains("\"ClipboardData\":\"浙A88888\"") && r.contains("\"method\":\"getClipboardData\""));
    }

    @Test public void unknownMethodAsksForUpgrade() {
        WebViewActivity a = driverPage("13500000008");
        // The bridge does not know this method, so it shows an upgrade toast and replies with
        // ErrorCause "1" and the method's name.
        call(a, "scanQrCode", "{}");
        TestSupport.toastShown("APP版本太低啦，请升级最新客户端体验！");
        String r = reply(a);
        assertTrue(r, r.contains("\"ErrorCause\":\"1\"") && r.contains("\"method\":\"scanQrCode\""));
    }

    @Test public void backKeyGoesBackInPageHistory() {
        WebViewActivity a = driverPage("13500000009");
        // Gives the web view a history entry and makes it report canGoBack, so the back key has a
        // page to return to.
        shadowOf(a.mWebView).pushEntryToHistory(PAGE + "#/order");
        shadowOf(a.mWebView).setCanGoBack(true);
        // Back pops the page history once instead of finishing the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(a.mWebView).getGoBackInvocations());
        assertFalse(a.isFinishing());
    }

    @Test public void newIntentLoadsItsUrlInTheOpenPage() {
        WebViewActivity a = driverPage("13500000021");
        String other = "http://h5.example/app/other.html";
        // A new intent sent to the running activity loads its url in the same web view rather than
        // on a fresh screen.
        a.onNewIntent(new Intent(a, WebViewActivity.class).putExtra("url", other));
        assertEquals(other, shadowOf(a.mWebView).getLastLoadedUrl());
    }
}
