/*
 * Reports an invite-code submission result to the user on PersonInfoActivity. onNext logs the
 * returned data and shows a success or failure toast according to the result's success flag.
 * onError logs the throwable, sends it to Bugly unless it is a ServiceException, and always shows
 * the failure toast.
 */
package app.login.callback;

import app.common.ToastUtils;
import app.network.ServiceException;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.UploadError;
import com.pelnotra.app.module.login.PersonInfoActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class InviteCodeObserver implements Observer  {
    public final PersonInfoActivity activity;

    public InviteCodeObserver(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(Object value) {
        BaseResult result = (BaseResult) value;
        BuglyLog.d("PersonInfoActivity@", "postInviteCode onNext BaseResult.getData =" + result.getData());
        // A result whose success flag is false shows the failure toast.
        ToastUtils.showShortToast(result.getSuccess() ? "邀请码填写成功" : "邀请码填写失败");
    }

    @Override
    public void onError(Throwable throwable) {
        BuglyLog.d("PersonInfoActivity@", "postInviteCode onError e =" + throwable.toString());
        // A ServiceException is not reported, but the failure toast below is still shown for it.
        if (throwable instanceof ServiceException) {

        } else {
            UploadError error = new UploadError("postInviteCode onError " + throwable.toString(), throwable);
            CrashReport.postCatchedException(error);
        }
        ToastUtils.showShortToast("邀请码填写失败");
    }

    @Override
    public void onComplete() {

    }
}
