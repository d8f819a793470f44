/*
 * Routes the user after a LoginEvent. The route depends on whether the nickname is set and on the
 * auth state, with RegistActivity for filling in or resubmitting data and WebViewActivity for
 * approved users. Before leaving, it records the cached user as the Bugly user id and closes
 * LoginActivity.
 */
package app.login.callback;

import android.content.Intent;

import com.pelnotra.app.bean.LoginEvent;
import com.pelnotra.app.module.login.LoginActivity;
import com.pelnotra.app.module.login.RegistActivity;
import com.pelnotra.app.module.webview.WebViewActivity;
import com.tencent.bugly.crashreport.CrashReport;

import app.web.bridge.JsConfig;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.common.UserSessionCache;

import io.reactivex.functions.Consumer;

public class LoginEventListener implements Consumer<LoginEvent> {

    public final LoginActivity activity;

    public LoginEventListener(LoginActivity activity) {
        this.activity =activity;
    }

    @Override
    public void accept(LoginEvent loginEvent) {
        Intent intent = new Intent();

        // An empty nickname, or the literal string null, means registration is unfinished, so
        // registration opens regardless of auth state. Only the toast wording depends on mAuth.
        if (StringUtils.isEmpty(loginEvent.getNikeName()) || loginEvent.getNikeName().equals("null")) {//没有用户名,需要填写信息
            if (loginEvent.getmAuth() < 0) {
                ToastUtils.showShortToast("资料审核未通过，请重新上传。");
            } else {
                ToastUtils.showShortToast("登陆成功");
            }
            intent.setClass(activity, RegistActivity.class);
        } else {//有基本信息
            if (loginEvent.getmAuth() < 0) {
                ToastUtils.showShortToast("资料审核未通过，请重新上传。");
                intent.setClass(activity, RegistActivity.class);
            } else if (loginEvent.getmAuth() == 0) {
                ToastUtils.showShortToast("资料尚未审核，待审核通过后重试。");
                return;
            }else {
                ToastUtils.showShortToast("登陆成功");
                // The web view gets its url from the shared JsConfig pageUrl, so that value
                // must be set before login.
                intent.putExtra("url",JsConfig.SingletonHolder.INSTANCE.pageUrl);
                intent.setClass(activity, WebViewActivity.class);
            }
        }

        // The user info is taken from the session cache, and its phone and id are joined as
        // phone@userId for crash reports. This runs only on paths that navigate away.
        activity.userInfo = UserSessionCache.getInstance().getUserInfo();
        CrashReport.setUserId(activity.userInfo.getPhone() + "@" +activity.userInfo.getUserId());

        activity.startActivity(intent);
        activity.finish();
    }
}
