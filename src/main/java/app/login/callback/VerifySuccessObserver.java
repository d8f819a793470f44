/*
 * Handles the answer to an identity check on VerifyInfoActivity. When the returned CommonData has
 * isCorrect equal to 1, it opens PasswordSettingActivity with verify flag 1, the returned check
 * code and the phone number passed to the constructor, then finishes this screen. Any other value
 * only shows a retry toast. Errors show a later-retry toast and are logged.
 */
package app.login.callback;

import android.content.Intent;

import app.common.ToastUtils;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.CommonData;
import com.pelnotra.app.module.login.PasswordSettingActivity;
import com.pelnotra.app.module.login.VerifyInfoActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class VerifySuccessObserver implements Observer {
    public final VerifyInfoActivity activity;
    public final String value;

    public VerifySuccessObserver(VerifyInfoActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        BuglyLog.d("VerifyInfoActivity@", "onSubscribe d = " + disposable);
    }

    @Override
    public void onNext(Object value) {
        BaseResult result = (BaseResult) value;
        CommonData data = (CommonData) result.getData();
        if (data.getIsCorrect() == 1) {
            ToastUtils.showShortToast("验证成功");
            BuglyLog.d("VerifyInfoActivity@", "验证成功");

            Intent intent = new Intent(this.activity, PasswordSettingActivity.class);
            intent.putExtra("FLAG_VERIFY_OLD", 1);
            intent.putExtra("FLAG_CODE", data.getCheckCode());
            // The phone number comes from the constructor's value field rather than from onNext's
            // parameter of the same name, which shadows it; hence the this. prefix.
            intent.putExtra("FLAG_PHONE", this.value);//手机号
            activity.startActivity(intent);
            activity.finish();
        } else {
            ToastUtils.showShortToast("验证失败,请重试");
        }
    }

    @Override
    public void onError(Throwable throwable) {
        ToastUtils.showShortToast("验证失败,请稍后重试");
        BuglyLog.d("VerifyInfoActivity@", "验证失败");
    }


    @Override
    public void onComplete() {

    }
}
