/*
 * Reports a verification-code send request on VerifyInfoActivity. Any emitted value counts as
 * success and shows a success toast, while any error shows a retry toast. Both paths also log
 * through Bugly, and the emitted value is never inspected.
 */
package app.login.callback;

import app.common.ToastUtils;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.module.login.VerifyInfoActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SendVerifyCodeObserver implements Observer {
    public final VerifyInfoActivity activity;

    public SendVerifyCodeObserver(VerifyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        BuglyLog.d("VerifyInfoActivity@", "onSubscribe d = " + disposable);
    }

    @Override
    public void onNext(Object value) {
        ToastUtils.showShortToast("验证码发送成功");
        BuglyLog.d("VerifyInfoActivity@", "发送验证码成功");
    }

    @Override
    public void onError(Throwable throwable) {
        ToastUtils.showShortToast("发送验证码失败,请稍后重试");
        BuglyLog.d("VerifyInfoActivity@", "发送验证码失败");
    }

    @Override
    public void onComplete() {

    }
}
