package app.ocr;

import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.CommonData;
import com.pelnotra.app.env.ApplicationObserver;
import com.tencent.bugly.crashreport.BuglyLog;

import f.a.i_2;

import java.util.List;

public class OrderObserver implements i_2 {
    public final ApplicationObserver appObserver;

    public OrderObserver(ApplicationObserver service) { this.appObserver = service;}

    @Override
    public void f(f.a.m.b d) {
        BuglyLog.d(appObserver.TAG, "onSubscribe d = " + d);
    }

    @Override
    public void e(Object result) {
        BaseResult baseResult = (BaseResult) result;
        BuglyLog.d(appObserver.TAG, "获取订单成功");

        appObserver.lastStopTime = System.currentTimeMillis();
        appObserver.commonDataList = (List<CommonData>) baseResult.getData();
        if (appObserver.commonDataList != null && !appObserver.commonDataList.isEmpty()) {
            appObserver.playBackSound();
        }
    }

    @Override
    public void d(Throwable e) {
        BuglyLog.d(appObserver.TAG, "获取订单失败");
    }

    @Override
    public void onComplete() {

    }
}
