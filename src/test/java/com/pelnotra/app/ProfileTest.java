/*
 * Tests PersonInfoActivity for each user type: the data it shows, the screen revise opens, account
 * deletion, cache clearing, logout, invite codes, the privacy and about pages, and the password
 * mode it opens. profile() signs a phone in with a type through TestSupport and then builds the
 * screen, so each loop step uses its own phone, a prefix followed by the index. TYPES fixes the
 * index of each expected array. The clear-cache test alone replaces RxJava's io scheduler, and it
 * restores the default in finally.
 */
package com.pelnotra.app;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.module.login.CargerInfoActivity;
import com.pelnotra.app.module.login.CompanyInfoActivity;
import com.pelnotra.app.module.login.DriverInfoActivity;
import com.pelnotra.app.module.login.LoginActivity;
import com.pelnotra.app.module.login.PasswordSettingActivity;
import com.pelnotra.app.module.login.PersonInfoActivity;
import com.pelnotra.app.module.login.UserProtocalActivity;
import com.pelnotra.app.module.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.common.PrefsStore;
import app.common.UserSessionCache;
import app.login.callback.InviteCodeObserver;
import app.ui.AccountWarnDialog;
import app.ui.InviteCodeDialog;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static com.pelnotra.app.DriverRegistrationTest.nextScreen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Index order shared by the expected arrays: 0 carger, 1 driver, 2 logistics.
     */
    private static final String[] TYPES = {"carger", "driver", "logistics"};

    private static PersonInfoActivity profile(String phone, String type) {
        TestSupport.signIn(phone, type);
        return Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
    }

    @Test
    public void showsUserDataAndDescriptionOfEachType() {
        // carger and logistics show the company name, while driver shows the vehicle length and
        // body.
        String[] descriptions = {"顺达物流", "9.6米 | 厢式", "顺达物流"};
        for (int i = 0; i < TYPES.length; i++) {
            // For example 13700000030 for carger and 13700000031 for driver.
            String phone = "1370000003" + i;
            PersonInfoActivity p = profile(phone, TYPES[i]);
            assertEquals("张三", p.nameView.getText().toString());
            assertEquals(phone, p.phoneView.getText().toString());
            assertEquals("110101199003071234", p.idCardView.getText().toString());
            // The description arrives after name, phone and ID number, so the test waits up to
            // 5000 ms for it.
            TestSupport.idleUntil(() -> p.descriptionView.getText().length() > 0, 5000);
            assertEquals(TYPES[i], descriptions[i], p.descriptionView.getText().toString());
        }
    }

    @Test
    public void reviseOpensInfoScreenOfUserType() {
        // carger, driver and logistics lead to CargerInfo, DriverInfo and CompanyInfo.
        Class<?>[] screens = {CargerInfoActivity.class, DriverInfoActivity.class, CompanyInfoActivity.class};
        for (int i = 0; i < TYPES.length; i++) {
            PersonInfoActivity p = profile("1370000004" + i, TYPES[i]);
            p.reviseView.performClick();
            assertEquals(screens[i].getName(), nextScreen(p).getComponent().getClassName());
        }
    }

    @Test
    public void deleteAccountChecksThenOpensLogoutPageOfUserType() {
        // Logout page path per type: carger uses goodsOwner and logistics uses company.
        String[] pages = {"goodsOwner", "driver", "company"};
        for (int i = 0; i < TYPES.length; i++) {
            PersonInfoActivity p = profile("1370000005" + i, TYPES[i]);
            p.findViewById(R.id.personInfo_deleteaccount).performClick();
            AccountWarnDialog warn = (AccountWarnDialog) ShadowDialog.getLatestDialog();
            // The warning dialog shows the account's phone.
            assertTrue(warn.phoneText.getText().toString().contains("1370000005" + i));
            warn.okButton.performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());   // the check dialog
            // While the check dialog shows, no screen has opened yet.
            assertNull(nextScreen(p));
            // Two seconds of main-looper time let the check finish: the dialog closes and the
            // logout page opens.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Intent web = nextScreen(p);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            // For example #/driver/logout for the driver.
            assertEquals("http://app.product.cargohub.example:9999/#/" + pages[i] + "/logout", web.getStringExtra("url"));
        }
    }

    /** The web shell's bus subscription lands after its onResume (io delayed 1.5 s); the profile then opens over it. */
    @Test
    public void clearCacheReachesTheWebScreenPausedUnderTheProfile() throws Exception {
        TestSupport.signIn("13700000060", "driver");
        ScheduledExecutorService late = Executors.newSingleThreadScheduledExecutor();
        // Every io task now runs 1.5 s later on one thread, so the web screen's subscriptions land
        // after setup() has already resumed it.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> late.schedule(task, 1500, TimeUnit.MILLISECONDS)));
        try {
            ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                    .putExtra("url", "file:///android_asset/index.html")).setup();
            // A no-op with the same delay is queued behind those tasks on the single thread, so
            // get() returns only after they have run.
            late.schedule(() -> null, 1500, TimeUnit.MILLISECONDS).get();   // the subscriptions have landed
            // Pausing, opening the profile and then stopping puts the web screen under the
            // profile.
            web.pause();
            PersonInfoActivity p = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
            web.stop();
            p.clearCacheLayout.performClick();
            TestSupport.toastShown("缓存已清除");
            // The stopped web screen still got the clear-cache event, and its WebView's cache was
            // cleared.
            assertTrue(shadowOf(web.get().mWebView).wasClearCacheCalled());
        } finally {
            // Null brings back the default io scheduler, and shutdownNow drops anything still
            // queued.
            RxJavaPlugins.setIoSchedulerHandler(null);
            late.shutdownNow();
        }
    }

    @Test
    public void logoutClearsSavedUserAndReturnsToLogin() {
        PersonInfoActivity p = profile("13700000061", "carger");
        p.logoutButton.performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(p).getComponent().getClassName());
        assertTrue(p.isFinishing());
        // The saved userinfo is emptied and the cached user has no token.
        assertEquals("", PrefsStore.getInstance().get("userinfo", ""));
        assertNull(UserSessionCache.getInstance().getUserInfo().getAuthorization());
    }

    @Test
    public void inviteCodeIsSentAndEmptyOneRefused() {
        // Registers the one code the server will accept.
        TestSupport.server().addInvitationCode("INV370001");
        PersonInfoActivity p = profile("13700000062", "driver");
        p.findViewById(R.id.personInfo_invitecode).performClick();
        InviteCodeDialog dialog = (InviteCodeDialog) ShadowDialog.getLatestDialog();
        // Empty input is refused on the device at once, so the latest toast is read without
        // waiting.
        dialog.okButton.performClick();
        assertEquals("请输入正确的邀请码", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.personInfo_invitecode).performClick();
        dialog = (InviteCodeDialog) ShadowDialog.getLatestDialog();
        // A code the server does not know, refused with a failure toast.
        dialog.inviteEdit.setText("NOSUCHCODE");
        dialog.okButton.performClick();
        TestSupport.toastShown("邀请码填写失败");
        p.findViewById(R.id.personInfo_invitecode).performClick();
        dialog = (InviteCodeDialog) ShadowDialog.getLatestDialog();
        dialog.inviteEdit.setText("INV370001");
        dialog.okButton.performClick();
        // The accepted code closes the dialog.
        assertFalse(dialog.isShowing());
        TestSupport.toastShown("邀请码填写成功");
        // an answer that arrives but says the server did not take the code
        BaseResult<Object> refused = new BaseResult<>();
        // Only code is set and every other field keeps its default; the observer still reports
        // failure.
        refused.code = 200;
        new InviteCodeObserver(p).onNext(refused);
        assertEquals("邀请码填写失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyAndAboutOpenTheirPages() {
        PersonInfoActivity p = profile("13700000063", "logistics");
        p.privacyLayout.performClick();
        // The privacy page, built from the intent its link started, shows its title.
        UserProtocalActivity privacy = Robolectric.buildActivity(UserProtocalActivity.class, nextScreen(p)).setup().get();
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.common_toolbar_title)).getText().toString());
        p.aboutUsLayout.performClick();
        UserProtocalActivity about = Robolectric.buildActivity(UserProtocalActivity.class, nextScreen(p)).setup().get();
        // About hides the WebView and shows the phone hint instead.
        assertEquals(View.GONE, about.findViewById(R.id.webview).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.user_hintextphone).getVisibility());
    }

    @Test
    public void setPasswordOpensTheModeTheUserNeeds() {
        String phone = "13700000064";
        PersonInfoActivity p = profile(phone, "driver");
        p.findViewById(R.id.personInfo_setpassword).performClick();
        PasswordSettingActivity set = Robolectric.buildActivity(PasswordSettingActivity.class, nextScreen(p)).setup().get();
        assertEquals(phone, set.getIntent().getStringExtra("FLAG_PHONE"));
        // With no password yet, the old-password row is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.pwd_setting_old_container).getVisibility());

        PasswordTest.setPassword(UserSessionCache.getInstance().getUserInfo(), "abc12345");
        // Signs the same phone in again after the password is set, so the new screen sees that
        // state.
        p = profile(phone, null);
        p.findViewById(R.id.personInfo_setpassword).performClick();
        PasswordSettingActivity change = Robolectric.buildActivity(PasswordSettingActivity.class, nextScreen(p)).setup().get();
        assertEquals(View.VISIBLE, change.findViewById(R.id.pwd_setting_old_container).getVisibility());
    }
}
