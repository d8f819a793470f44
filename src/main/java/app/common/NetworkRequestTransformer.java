/*
 * Applies the connectivity check and then the io/main thread switch to a request stream.
 */
package app.common;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 *
 * 每个请求的通用流水线处理：网络检测，线程切换
 */


public final class NetworkRequestTransformer implements ObservableTransformer {

    @Override
    public ObservableSource apply(Observable upstream) {
        // Because `subscribeOn` is added after `doOnSubscribe`, the connectivity check runs on an
        // io thread, while its error reaches the subscriber on the main thread.
        return upstream.compose(new NetworkConnectivityTransformer()).compose(new ObserveOnMainTransformer());
    }
}
