/*
 * Receives the cargo-company lookup result as an RxJava Observer and writes the company name into
 * PersonInfoActivity's descriptionView. onNext casts each emission to BaseResult and parses the
 * companyName key only when the data is non-null, the success flag is set and the data string is
 * non-empty. onError logs every failure and reports it to Bugly unless it is a ServiceException.
 */
package app.login.callback;

import app.common.StringUtils;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.UploadError;
import com.pelnotra.app.module.login.PersonInfoActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import app.network.ServiceException;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CargoCompanyInfoObserver implements Observer  {
    public final PersonInfoActivity activity;

    public CargoCompanyInfoObserver(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(Object value) {
        // The cast assumes every emitted value is a BaseResult; any other type throws
        // ClassCastException inside onNext.
        BaseResult result = (BaseResult) value;
        BuglyLog.d("PersonInfoActivity@", "getCargerCompanyInfo onNext BaseResult.getData =" + result.getData());
        if (result.getData() != null && result.getSuccess()) {
            if (!(StringUtils.isEmpty(result.getData().toString()))) {
                String companyName = StringUtils.getKeyValue(result.getData().toString(), "companyName");
                activity.descriptionView.setText(companyName);
            } else {
                BuglyLog.d("PersonInfoActivity@", "CargerCompanyInfo BaseResult.getData is null ");
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        BuglyLog.d("PersonInfoActivity@", "getCargerCompanyInfo onError e =" + throwable.toString());
        // A ServiceException is left unreported; any other throwable is wrapped in UploadError so
        // the report carries the call name and message.
        if (throwable instanceof ServiceException) {

        } else {
            UploadError error = new UploadError("getCargerCompanyInfo onError " + throwable.toString(), throwable);
            CrashReport.postCatchedException(error);
        }
    }

    @Override
    public void onComplete() {

    }
}
