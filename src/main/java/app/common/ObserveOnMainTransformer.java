package app.common;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 *
 * RxJava 切换到主线程
 */


public final class ObserveOnMainTransformer implements ObservableTransformer {

    @Override
    public ObservableSource apply(Observable upstream) {
        // Upstream work runs on the io scheduler, and items are handed to the main thread.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
