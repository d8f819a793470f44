/*
 * Receives the truck-info lookup and shows it in PersonInfoActivity's descriptionView as the cargo
 * length with a metre suffix, followed by the truck type. onNext writes text only when the data is
 * non-null, the success flag is set, and the data string is neither the empty JSON array nor
 * empty. onError logs and reports to Bugly, except for ServiceException.
 */
package app.login.callback;

import android.text.TextUtils;

import app.common.StringUtils;
import app.network.ServiceException;
import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.UploadError;
import com.pelnotra.app.module.login.PersonInfoActivity;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TruckInfoObserver implements Observer  {
    public final PersonInfoActivity activity;

    public TruckInfoObserver(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(Object value) {
        BaseResult baseResult = (BaseResult) value;
        BuglyLog.d("PersonInfoActivity@", "getTruckInfo onNext baseResult.getData =" + baseResult.getData());
        if (baseResult.getData() != null) {
            if (baseResult.getSuccess()) {
                // An empty list arrives as the literal "[]", which would pass the emptiness check
                // below, so it is excluded here and leaves the view unchanged.
                if (!TextUtils.equals(baseResult.getData().toString(), "[]")) {
                    if (!StringUtils.isEmpty(baseResult.getData().toString())) {
                        String cargoLength = StringUtils.getKeyValue(baseResult.getData().toString(), "cargoLength");
                        String truckType = StringUtils.getKeyValue(baseResult.getData().toString(), "truckType");
                        // For cargoLength 4.2 and truckType flatbed, the text reads 4.2米 |
                        // flatbed.
                        String info = cargoLength + "米" + " | " + truckType;
                        activity.descriptionView.setText(info);
                    } else {
                        BuglyLog.d("PersonInfoActivity@", "getTruckInfo BaseResult.getData is null ");
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        BuglyLog.d("PersonInfoActivity@", "getTruckInfo onError e =" + throwable.toString());
        if (throwable instanceof ServiceException) {

        } else {
            UploadError error = new UploadError("getTruckInfo onError " + throwable.toString(), throwable);
            CrashReport.postCatchedException(error);
        }
    }

    @Override
    public void onComplete() {

    }
}
