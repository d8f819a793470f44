/*
 * Handles the password-reset response for PasswordSettingActivity. A successful result runs a
 * fixed sequence: it may write a preference flag, shows a toast, clears the cached user session,
 * stops location tracking, broadcasts a LogOutEvent on the shared subject, opens LoginActivity and
 * finishes the current screen. An unsuccessful result only shows a toast. onError picks its toast
 * by throwable type and reports everything except ServiceException to Bugly.
 */
package app.login.callback;

import android.content.Intent;
import android.text.TextUtils;

import app.common.LifecycleBinder;
import app.common.LocationTracker;
import app.common.PrefsStore;
import app.common.ToastUtils;
import app.common.UserSessionCache;
import app.network.ApiException;
import app.network.ServiceException;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.LogOutEvent;
import com.pelnotra.app.bean.UploadError;
import com.pelnotra.app.module.login.LoginActivity;
import com.pelnotra.app.module.login.PasswordSettingActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 重置密码结果观察者
 */
public class PasswordResetObserver implements Observer {

    public final PasswordSettingActivity activity;

    public PasswordResetObserver(PasswordSettingActivity passwordSettingActivity) {
        this.activity = passwordSettingActivity;
    }


    @Override
    public void onSubscribe(Disposable disposable) {
        BuglyLog.d("PasswordSettingActivity@", "onSubscribe d = " + disposable);
    }

    @Override
    public void onNext(Object value) {
        BaseResult baseResult = (BaseResult) value;

        if (baseResult.getSuccess()) {
            BuglyLog.d("PasswordSettingActivity@", "重置密码成功" + baseResult.getData());
            // pwd_set_not_notify is written only in verify mode 1 with an empty check code, and it
            // is written as false.
            if (activity.verifyMode == 1 && TextUtils.isEmpty(activity.checkCode)) {
                PrefsStore.getInstance().put("pwd_set_not_notify", Boolean.FALSE);
            }

            ToastUtils.showShortToast("重置密码成功");

            UserSessionCache.getInstance().clear();

            LocationTracker.getInstance(activity.getApplicationContext()).stopTracking();

            // Every subscriber of the shared subject receives the LogOutEvent, by which point the
            // session has already been cleared.
            LifecycleBinder.SingletonHolder.INSTANCE.subject.onNext(new LogOutEvent());

            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);

            activity.finish();

        } else {
            ToastUtils.showShortToast("重置密码失败");
            return;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        BuglyLog.d("PasswordSettingActivity@", "重置密码失败，请重试");
        // A ServiceException returns at once, with no toast and no Bugly report. An ApiException
        // whose message is timeout shows the failure text followed by a colon and timeout.
        if (throwable instanceof ServiceException) {
            return;
        } else if (throwable instanceof ApiException) {
            ApiException e = (ApiException) throwable;
            ToastUtils.showShortToast("重置密码失败:" + e.getMessage());
        } else {
            ToastUtils.showShortToast("重置密码失败");
        }
        //错误收集
        String desc = "重置密码失败 onError " + throwable.toString();
        UploadError error = new UploadError(desc, throwable);
        CrashReport.postCatchedException(error);
    }

    @Override
    public void onComplete() {

    }

}
