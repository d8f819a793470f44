package com.pelnotra.app;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelnotra.app.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.ApiService;
import app.network.AppApiClient;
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
        server.failNext("/h5/updateInfo", 503);
        assertTrue(api.getUpdateInfo().blockingFirst().getSuccess());

        server.failNext("/h5/updateInfo", 500);
        try {
            api.getUpdateInfo().blockingFirst();
            fail("500 is not retried");
        } catch (HttpException e) {
            assertEquals(500, e.code());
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
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginTest.type(login, R.id.login_account, phone);
        login.findViewById(R.id.login_smsCode).performClick();
        TestSupport.toastShown("发送验证码失败,请稍后重试");
        assertNull(server.lastSmsCode(phone));
    }
}
