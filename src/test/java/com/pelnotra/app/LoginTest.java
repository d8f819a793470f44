/*
 * Drives LoginActivity under Robolectric against the BackendServer from TestSupport, and checks
 * toasts, the next started screen and the saved preferences. Each test builds a fresh login
 * screen, types into fields with type(), clicks buttons, and reads the server's recorded SMS code
 * to fill the code field. Each test uses its own phone number because the server keeps codes and
 * accounts per phone. codeLogin() empties the queue of started intents before its login click, so
 * next() then returns the screen that click opened. PasswordTest and NetworkRulesTest reuse
 * type(), next() and prefs().
 */
package com.pelnotra.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelnotra.app.bean.UserInfo;
import com.pelnotra.app.module.login.LoginActivity;
import com.pelnotra.app.module.login.RegistActivity;
import com.pelnotra.app.module.login.UserProtocalActivity;
import com.pelnotra.app.module.webview.WebViewActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.common.UserSessionCache;
import app.network.ApiService;
import app.network.AppApiClient;
import app.upload.AppConstants;
import server.BackendServer;

import static com.pelnotra.app.DriverRegistrationTest.nextScreen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login screen: SMS code, code login and its routing, password login, the agreement and waybill links. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Shared backend; lastSmsCode(phone) gives the most recent code sent to that number, or null
     * when none was sent.
     */
    private final BackendServer server = TestSupport.server();

    @Test
    public void smsCodeRefusesMalformedPhoneThenCountsDownAndSends() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView button = login.findViewById(R.id.login_smsCode);
        // Ten digits, one short of an 11-digit mobile number, so the app refuses it locally and
        // the button keeps its label.
        type(login, R.id.login_account, "1390000101");
        button.performClick();
        TestSupport.toastShown("请输入正确的手机号");
        assertEquals("获取验证码", button.getText().toString());

        // With 11 digits the request goes out, and the button becomes a countdown ending in "s后重试"
        // that takes no clicks while it runs.
        type(login, R.id.login_account, "13900001011");
        button.performClick();
        TestSupport.toastShown("验证码发送成功");
        assertTrue(button.getText().toString().endsWith("s后重试"));
        assertFalse(button.isClickable());
        assertNotNull(server.lastSmsCode("13900001011"));
        // The refused ten-digit number never reached the server, so it has no code.
        assertNull(server.lastSmsCode("1390000101"));
    }

    @Test
    public void codeLoginNeedsAgreementThenSavesNewUserAndOpensRegistration() {
        String phone = "13900001021";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account, phone);
        login.findViewById(R.id.login_smsCode).performClick();
        TestSupport.toastShown("验证码发送成功");
        // Picks a code that is sure to be wrong: if the real code is 000000 it types 111111,
        // otherwise 000000.
        type(login, R.id.login_password, "000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000");
        // The agreement is not ticked yet, so this click only shows the agreement toast.
        login.findViewById(R.id.login).performClick();
        TestSupport.toastShown("请确认同意用户协议和隐私政策");

        login.findViewById(R.id.login_choice).performClick();
        login.findViewById(R.id.login).performClick();
        TestSupport.toastShown("登录失败，验证码错误或已失效");    // a wrong code is refused with the server's reason

        // The real code logs in, and a phone with no registration goes on to RegistActivity.
        type(login, R.id.login_password, server.lastSmsCode(phone));
        login.findViewById(R.id.login).performClick();
        assertEquals(RegistActivity.class.getName(), next(login).getComponent().getClassName());
        // Login stores the user as JSON under userinfo and the token on its own under
        // Authorization, and the two must match.
        SharedPreferences prefs = prefs();
        UserInfo saved = JSON.parseObject(prefs.getString("userinfo", ""), UserInfo.class);
        assertEquals(phone, saved.getPhone());
        assertEquals(saved.getAuthorization(), prefs.getString("Authorization", null));
        assertNotNull(saved.getAuthorization());
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeLoginRoutesByReviewState() {
        // under review: registered, not yet approved -> toast, the screen stays
        String pending = "13900001031";
        ApiService api = AppApiClient.getInstance().getApiService();
        // Logs in through the API to get a token, then submits driver data, so the account is
        // registered but waits for approval.
        UserInfo user = TestSupport.codeLogin(api, server, pending);
        Map<String, String> data = new HashMap<>();
        data.put("nickname", "李四");
        data.put("cardId", "110101199003071234");
        data.put("licensePlateNumber", "京A54321");
        api.submitRegisterInfo(user.getAuthorization(), "driver", TestSupport.json(data)).blockingFirst();
        // Code login for a registered but unapproved account shows a wait toast and opens nothing.
        LoginActivity login = codeLogin(pending);
        TestSupport.toastShown("资料尚未审核，待审核通过后重试。");
        assertNull(nextScreen(login));
        assertFalse(login.isFinishing());

        // refused -> back to registration
        server.refuse(pending, "照片不清晰");
        // After the server refuses the submission with a reason, the same login goes back to
        // RegistActivity.
        login = codeLogin(pending);
        TestSupport.toastShown("资料审核未通过，请重新上传。");
        assertEquals(RegistActivity.class.getName(), next(login).getComponent().getClassName());

        // approved -> the H5 shell, crash reports tagged with the user
        String approved = "13900001032";
        // A second phone signed in as carger is the approved account; clearing the session cache
        // makes the screen log in from scratch.
        UserInfo known = TestSupport.signIn(approved, "carger");
        UserSessionCache.getInstance().clear();
        login = codeLogin(approved);
        Intent web = next(login);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The crash-report user id is phone@userId, for example 13900001032@ followed by the id
        // the server gave this user.
        assertEquals(approved + "@" + known.getUserId(), CrashReport.getUserId());
    }

    @Test
    public void passwordLoginRefusesWrongPasswordWithServerReason() {
        String phone = "13900001041";
        // Gives the driver account a password, then clears the session so the screen starts logged
        // out.
        PasswordTest.setPassword(TestSupport.signIn(phone, "driver"), "secret88");
        UserSessionCache.getInstance().clear();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to password mode, and the same button then offers code login instead.
        login.findViewById(R.id.login_usepassword).performClick();
        assertEquals("使用验证码登录", ((TextView) login.findViewById(R.id.login_usepassword)).getText().toString());
        login.findViewById(R.id.login_choice).performClick();
        type(login, R.id.login_account, phone);
        type(login, R.id.login_password, "wrong888");
        login.findViewById(R.id.login).performClick();
        TestSupport.toastShown("登录失败，密码错误");
        // A refused password opens no screen.
        assertNull(nextScreen(login));

        type(login, R.id.login_password, "secret88");
        login.findViewById(R.id.login).performClick();
        assertEquals(WebViewActivity.class.getName(), next(login).getComponent().getClassName());
        assertNotNull(prefs().getString("Authorization", null));
    }

    @Test
    public void agreementLinksOpenTheirPagesAndWaybillOpensWithoutLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The links map in order to the type extras 1, 2 and 3 and to the three agreement files
        // below.
        int[] links = {R.id.login_userProtocol, R.id.login_privacy, R.id.login_transport};
        String[] pages = {"agreement_user.html", "agreement_privacy.html", "agreement_carriage_goods.html"};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            Intent intent = nextScreen(login);
            assertEquals(UserProtocalActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("type", 0));
            // Each page is built from the intent its link started, and its WebView must load the
            // matching file under /agreement/.
            UserProtocalActivity page = Robolectric.buildActivity(UserProtocalActivity.class, intent).setup().get();
            WebView webView = page.findViewById(R.id.webview);
            assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/agreement/" + pages[i]));
        }
        // The waybill query opens without login, and it leaves WAYBILL_USER_TYPE as the user type
        // in the session cache.
        login.findViewById(R.id.waybill).performClick();
        Intent waybill = nextScreen(login);
        assertEquals(WebViewActivity.class.getName(), waybill.getComponent().getClassName());
        assertEquals("http://waybill.example:9999/#/waybillQuery/waybillQueryIndex", waybill.getStringExtra("url"));
        assertEquals(AppConstants.WAYBILL_USER_TYPE, UserSessionCache.getInstance().getUserInfo().getUserType());
    }

    /** Asks for a code on a new login screen, ticks the agreement and logs in with the code. */
    private LoginActivity codeLogin(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Remembers the last code so the wait below ends only when a new code arrives, because a
        // phone that logged in before already has one.
        String before = server.lastSmsCode(phone);
        type(login, R.id.login_account, phone);
        login.findViewById(R.id.login_smsCode).performClick();
        TestSupport.idleUntil(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before), 5000);
        type(login, R.id.login_password, server.lastSmsCode(phone));
        login.findViewById(R.id.login_choice).performClick();
        // Forgets earlier toasts, so toast checks after this call concern this login.
        ShadowToast.reset();
        // Empties the started-activity queue so the caller's next() returns the screen this click
        // opens, not one left from an earlier step.
        while (shadowOf(login).getNextStartedActivity() != null) { }   // the screens opened before (one queue per app)
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /**
     * Replaces the whole text of the field at once; no key presses are simulated.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Intent next(Activity activity) {
        // The one-slot array lets the lambda both take the next started intent and keep it;
        // polling stops at the first non-null one, or after 20000 ms.
        Intent[] found = new Intent[1];
        TestSupport.idleUntil(() -> (found[0] = nextScreen(activity)) != null, 20000);
        return found[0];
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
