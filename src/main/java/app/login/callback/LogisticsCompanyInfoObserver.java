/*
 * Receives the logistics-company lookup result and shows the company name in PersonInfoActivity's
 * descriptionView. onNext parses companyName from the data's string form only when the data is
 * non-null and the success flag is set. onError logs the throwable and reports it to Bugly unless
 * it is a ServiceException.
 */
package app.login.callback;

import app.common.StringUtils;
import app.network.ServiceException;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.UploadError;
import com.pelnotra.app.module.login.PersonInfoActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LogisticsCompanyInfoObserver implements Observer  {
    public final PersonInfoActivity activity;

    public LogisticsCompanyInfoObserver(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(Object value) {
        BaseResult result = (BaseResult) value;
        BuglyLog.d("PersonInfoActivity@", "getLogisticsCompanyInfo onNext BaseResult.getData =" + result.getData());
        // Unlike the cargo observer, this one passes the data string to getKeyValue without an
        // emptiness check, and whatever that call returns is written to the view.
        if (result.getData() != null && result.getSuccess()) {
            String companyName = StringUtils.getKeyValue(result.getData().toString(), "companyName");
            activity.descriptionView.setText(companyName);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        BuglyLog.d("PersonInfoActivity@", "getLogisticsCompanyInfo onError e =" + throwable.toString());
        if (throwable instanceof ServiceException) {

        } else {
            UploadError error = new UploadError("getLogisticsCompanyInfo onError " + throwable.toString(), throwable);
            CrashReport.postCatchedException(error);
        }
    }

    @Override
    public void onComplete() {

    }
}
