/*
 * Checks the HTTP rules shared by the app's Retrofit clients. A 503 is retried and a 500 is not,
 * and release builds log no headers or bodies. The cookie jars keep earlier cookies of a host and
 * replace one only by name. A request without a token gets 401 and a login-again toast, and with
 * no active network a request fails before it reaches the server. Most tests call the ApiService
 * from AppApiClient directly; the offline test goes through LoginActivity.
 */
package com.pelnotra.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

import com.pelnotra.app.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.stream.Collectors;

import app.network.ApiService;
import app.network.AppApiClient;
import app.network.AppCookieJar;
import app.network.FileApiClient;
import app.network.FileCookieJar;
import app.network.GpsApiClient;
import app.network.GpsCookieJar;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.HttpException;
import server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules every request of the jobs goes through: retry, expired token, no network. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    private final BackendServer server = TestSupport.server();
    private final ApiService api = AppApiClient.getInstance().getApiService();

    @Test
    public void gatewayErrorIsRetriedOtherErrorsAreNot() {
        // One 503 on updateInfo followed by a normal answer: success means the client tried again.
        server.failNext("/h5/updateInfo", 503);
        assertTrue(api.getUpdateInfo().blockingFirst().getSuccess());

        // A 500 arrives as HttpException carrying that code, so it was not retried.
        server.failNext("/h5/updateInfo", 500);
        try {
            api.getUpdateInfo().blockingFirst();
            fail("500 is not retried");
        } catch (HttpException e) {
            assertEquals(500, e.code());
        }
    }

    @Test
    public void releaseBuildLogsNoHeadersOrBodies() {
        // The test runs as a non-debuggable app, so the FLAG_DEBUGGABLE bit must be zero.
        assertEquals(0, RuntimeEnvironment.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        // The file and GPS clients are created through their holders before the httpClient fields
        // are read.
        assertNotNull(FileApiClient.FileApiClientHolder.instance);
        assertNotNull(GpsApiClient.GpsApiClientHolder.instance);
        for (OkHttpClient client : new OkHttpClient[]{AppApiClient.httpClient, FileApiClient.httpClient, GpsApiClient.httpClient}) {
            for (Interceptor i : client.interceptors()) {
                // Only logging interceptors are checked, and each must be at Level.NONE; a client
                // with none passes.
                if (i instanceof HttpLoggingInterceptor) assertEquals(HttpLoggingInterceptor.Level.NONE, ((HttpLoggingInterceptor) i).getLevel());
            }
        }
    }

    @Test
    public void laterCookiesOfAHostKeepTheEarlierOnes() {
        HttpUrl url = HttpUrl.get("http://api.example/user/password/login");
        Cookie session = Cookie.parse(url, "session=s1"), tracking = Cookie.parse(url, "tracking=t1");
        for (CookieJar jar : new CookieJar[]{new AppCookieJar(), new FileCookieJar(), new GpsCookieJar()}) {
            // Three saves on one URL: session, then tracking, then tracking with a new value,
            // which replaces t1 by name while session stays.
            jar.saveFromResponse(url, Arrays.asList(session));
            jar.saveFromResponse(url, Arrays.asList(tracking));
            jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "tracking=t2")));
            // Sorting the names makes the check independent of the jar's order.
            assertEquals(Arrays.asList("session=s1", "tracking=t2"),
                    jar.loadForRequest(url).stream().map(c -> c.name() + "=" + c.value()).sorted().collect(Collectors.toList()));
        }
    }

    @Test
    public void requestWithoutTokenIsRefusedWithLoginAgainWarning() {
        try {
            api.getTruckInfo(null).blockingFirst();
            fail("no token, no data");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        TestSupport.toastShown("身份信息已过期，请重新登录。");
    }

    @Test
    public void offlineRequestFailsBeforeReachingServer() {
        String phone = "13900003031";
        // With no active network info the device counts as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginTest.type(login, R.id.login_account, phone);
        login.findViewById(R.id.login_smsCode).performClick();
        TestSupport.toastShown("发送验证码失败,请稍后重试");
        // No code was stored for the phone, so the request never reached the server.
        assertNull(server.lastSmsCode(phone));
    }
}
