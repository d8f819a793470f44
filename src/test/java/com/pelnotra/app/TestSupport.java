package com.pelnotra.app;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.pelnotra.app.bean.Account;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.UserInfo;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.common.PrefsStore;
import app.common.UserSessionCache;
import app.network.ApiService;
import app.network.AppApiClient;
import app.upload.AppConstants;
import okhttp3.RequestBody;
import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in back end (one per Robolectric sandbox), waiting, and a signed-in user. */
public final class TestSupport {
    private static BackendServer server;

    private TestSupport() { }

    /** The back end, started once, with the JVM's proxy settings pointed at it. */
    public static synchronized BackendServer server() {
        try {
            if (server == null) server = BackendServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.useAsProxy();
        return server;
    }

    /** Runs the main looper until the condition holds; the app's network calls finish on other threads. */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether any log line so far (BuglyLog's crash-report log included, see TestApplication) holds this text. */
    static boolean logged(String text) {
        return org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Waits for a toast with this text. */
    public static void toastShown(String text) {
        idleUntil(() -> ShadowToast.showedToast(text), 20000);
    }

    /**
     * Signs in by SMS code through the app's ApiService and keeps the session as LoginActivity does. With a
     * registration type ("carger", "driver", "logistics") the user also registers and is approved, then signs in
     * again, so the session carries a nickname and auth 1.
     */
    public static UserInfo signIn(String phone, String registrationType) {
        BackendServer backend = server();
        ApiService api = AppApiClient.getInstance().getApiService();
        UserInfo user = codeLogin(api, backend, phone);
        if (registrationType != null) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("nickname", "张三");
            data.put("cardId", "110101199003071234");
            data.put("companyName", "顺达物流");
            data.put("licensePlateNumber", "京A12345");
            data.put("cargoLength", "9.6");
            data.put("truckType", "厢式,");
            api.submitRegisterInfo(user.getAuthorization(), registrationType, json(data)).blockingFirst();
            backend.approve(phone);
            user = codeLogin(api, backend, phone);
        }
        UserSessionCache.getInstance().userInfo = user;
        PrefsStore.getInstance().put(AppConstants.AUTHORIZATION_HEADER, user.getAuthorization());
        PrefsStore.getInstance().put("userinfo", JSON.toJSONString(user));
        return user;
    }

    static UserInfo codeLogin(ApiService api, BackendServer backend, String phone) {
        api.registerAccount(json(new Account("", phone, 1, ""))).blockingFirst();
        BaseResult<UserInfo> result = api.registerAccountWithUser(json(new Account(backend.lastSmsCode(phone), phone, 0, ""))).blockingFirst();
        return result.getData();
    }

    static RequestBody json(Object body) {
        return RequestBody.create(AppConstants.JSON_MEDIA_TYPE, JSON.toJSONString(body));
    }

    /** Writes a test resource (e.g. "/cards/id_front.png") to a file, as a camera or picker would. */
    static void copy(String resource, java.io.File to) {
        try (java.io.InputStream in = TestSupport.class.getResourceAsStream(resource)) {
            java.nio.file.Files.copy(in, to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
