/*
 * RxJava observer that writes each received result into a shared ApplicationObserver: it records
 * the time, replaces the stored CommonData list with the result's data, null included, and plays a
 * sound only when that list has items. Errors are just logged, leaving the time and list at their
 * last values.
 */
package app.ocr;

import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.CommonData;
import com.pelnotra.app.env.ApplicationObserver;
import com.tencent.bugly.crashreport.BuglyLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class OrderObserver implements Observer {
    public final ApplicationObserver appObserver;

    public OrderObserver(ApplicationObserver appObserver) { this.appObserver = appObserver;}

    @Override
    public void onSubscribe(Disposable d) {
        BuglyLog.d(appObserver.tag, "onSubscribe d = " + d);
    }

    @Override
    public void onNext(Object result) {
        // The cast fails with ClassCastException if an item is not a BaseResult.
        BaseResult baseResult = (BaseResult) result;
        BuglyLog.d(appObserver.tag, "获取订单成功");

        appObserver.lastOrderFetchTime = System.currentTimeMillis();
        appObserver.commonDataList = (List<CommonData>) baseResult.getData();
        if (appObserver.commonDataList != null && !appObserver.commonDataList.isEmpty()) {
            appObserver.playBackSound();
        }
    }

    @Override
    public void onError(Throwable e) {
        BuglyLog.d(appObserver.tag, "获取订单失败");
    }

    @Override
    public void onComplete() {

    }
}
