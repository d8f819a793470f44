/*
 * Checks password handling: PasswordMask, a forgotten-password reset through VerifyInfoActivity, a
 * change that needs the old password, and a first password set with a token. Each flow ends by
 * logging in with the new password through passwordLogin(), which calls the API directly and must
 * return a user with a token. submit() puts the new password in both the new and the confirm
 * field, and fills the old field only when one is given. LoginTest and ProfileTest reuse
 * setPassword().
 */
package com.pelnotra.app;

import android.content.Intent;

import com.pelnotra.app.bean.UserInfo;
import com.pelnotra.app.module.login.LoginActivity;
import com.pelnotra.app.module.login.PasswordSettingActivity;
import com.pelnotra.app.module.login.VerifyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.common.UserSessionCache;
import app.network.AppApiClient;
import app.passwordmask.PasswordMask;
import server.BackendServer;

import static com.pelnotra.app.TestSupport.json;
import static com.pelnotra.app.LoginTest.next;
import static com.pelnotra.app.LoginTest.type;
import static org.junit.Assert.*;

/** Forgot password (VerifyInfoActivity) and the three modes of PasswordSettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private final BackendServer server = TestSupport.server();

    @Test
    public void maskedPasswordShowsOnlyBulletsWholeOrInPart() {
        // Six characters give six bullets, and the slice from 1 to 3 gives two, so each single
        // position reads as a bullet, not only the whole string.
        CharSequence masked = new PasswordMask().getTransformation("abc123", null);
        assertEquals("\u2022\u2022", masked.subSequence(1, 3).toString());
        assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022", masked.toString());
    }

    @Test
    public void forgotPasswordSendsCodeChecksItAndResetsByPhone() {
        String phone = "13900002011";
        TestSupport.signIn(phone, "driver");
        UserSessionCache.getInstance().clear();
        // Kept so the test can show below that a new code was sent to this phone.
        String before = server.lastSmsCode(phone);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forgetpassword).performClick();
        Intent forgot = next(login);
        assertEquals(VerifyInfoActivity.class.getName(), forgot.getComponent().getClassName());
        VerifyInfoActivity verify = Robolectric.buildActivity(VerifyInfoActivity.class, forgot).setup().get();
        type(verify, R.id.verify_phone_number, phone);
        verify.findViewById(R.id.verify_phone_get_code).performClick();
        TestSupport.toastShown("验证码发送成功");
        assertNotEquals(before, server.lastSmsCode(phone));
        type(verify, R.id.verify_phone_code, server.lastSmsCode(phone));
        verify.findViewById(R.id.verify_phone_btn).performClick();
        Intent intent = next(verify);
        assertEquals(PasswordSettingActivity.class.getName(), intent.getComponent().getClassName());
        // The checked phone reaches PasswordSettingActivity as FLAG_PHONE, which lets the reset
        // run without the old password.
        assertEquals(phone, intent.getStringExtra("FLAG_PHONE"));

        PasswordSettingActivity setting = Robolectric.buildActivity(PasswordSettingActivity.class, intent).setup().get();
        // Reset mode has no old password, and success returns to LoginActivity.
        submit(setting, null, "reset123");
        assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
        assertNotNull(passwordLogin(phone, "reset123").getAuthorization());
    }

    @Test
    public void changeWithOldPasswordLogsOut() {
        String phone = "13900002021";
        UserInfo user = TestSupport.signIn(phone, "carger");
        setPassword(user, "first123");
        // Puts the logged-in user straight into the session cache, so the screen opens in change
        // mode with a token.
        UserSessionCache.getInstance().userInfo = passwordLogin(phone, "first123");

        PasswordSettingActivity setting = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
        // A wrong old password is refused with the server's reason.
        submit(setting, "wrong123", "second12");
        TestSupport.toastShown("重置密码失败:原密码错误");
        submit(setting, "first123", "second12");
        assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
        // Success logs out and empties the saved userinfo.
        assertEquals("", LoginTest.prefs().getString("userinfo", ""));
        assertNotNull(passwordLogin(phone, "second12").getAuthorization());
    }

    @Test
    public void firstPasswordWithTokenLogsOut() {
        String phone = "13900002031";
        TestSupport.signIn(phone, "logistics");
        // FLAG_VERIFY_OLD set to 1 together with the phone selects the mode for a first password
        // set with the token.
        Intent intent = new Intent().putExtra("FLAG_VERIFY_OLD", 1).putExtra("FLAG_PHONE", phone);
        PasswordSettingActivity setting = Robolectric.buildActivity(PasswordSettingActivity.class, intent).setup().get();
        // Five characters, one short of the six the server asks for.
        submit(setting, null, "12345");
        TestSupport.toastShown("重置密码失败:密码长度应为6-20位");   // the server's rule, shown as its reason
        submit(setting, null, "mypass66");
        assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
        assertEquals("", LoginTest.prefs().getString("userinfo", ""));
        assertNotNull(passwordLogin(phone, "mypass66").getAuthorization());
    }

    private static void submit(PasswordSettingActivity setting, String oldPwd, String newPwd) {
        // Null skips the old-password field, which reset and first-password modes have no use for.
        if (oldPwd != null) type(setting, R.id.pwd_setting_old_input, oldPwd);
        // The same value goes in both fields, so a mismatch never stops the submit.
        type(setting, R.id.pwd_setting_new_input, newPwd);
        type(setting, R.id.pwd_setting_newensure_input, newPwd);
        setting.findViewById(R.id.pwd_setting_btn).performClick();
    }

    static void setPassword(UserInfo user, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("password", password);
        body.put("confirmPassword", password);
        // Sends the token with password and confirmPassword set to the same value, and blocks
        // until the answer arrives.
        AppApiClient.getInstance().getApiService().setPassword(user.getAuthorization(), json(body)).blockingFirst();
    }

    /** The app's password login call; the server's refusal arrives as ApiException. */
    static UserInfo passwordLogin(String phone, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("password", password);
        // Blocks until the answer arrives and returns its data, the user that carries the new
        // token.
        return AppApiClient.getInstance().getApiService().login(json(body)).blockingFirst().getData();
    }
}
