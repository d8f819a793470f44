package app.common;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 *
 * RxJava 切换到主线程
 */


public final class ObserveOnMainTransformer implements ObservableTransformer {

    @Override
    public ObservableSource apply(Observable upstream) {
        Scheduler subscribeScheduler = Schedulers.io();
        // Upstream work runs on subscribeScheduler, and items are handed to mainScheduler through
        // a queue of bufferSize.
        Observable subscribedOn = upstream.subscribeOn(subscribeScheduler);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        int bufferSize = Flowable.bufferSize();
        return subscribedOn.observeOn(mainScheduler, false, bufferSize);
    }
}
