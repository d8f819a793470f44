/*
 * Checks connectivity when a stream is subscribed. `apply` attaches a `doOnSubscribe` hook that
 * asks `ConnectivityManager` for the active network and throws `ServiceException` when it is not
 * connected, which RxJava delivers to the subscriber as `onError`. The check runs once per
 * subscription, not per item.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ocr.AppContext;
import app.network.ServiceException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 *
 * 网络检测，仅检测网络连接是否正常
 */


public final class NetworkConnectivityTransformer implements ObservableTransformer {
    public NetworkConnectivityTransformer() {
    }

    /**
     * Returns false for a null context, a missing service, or no active network.
     */
    private boolean isNetWorkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager
                        .getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isConnected();
                }
            }
        }
        return false;
    }

    @Override
    public ObservableSource apply(Observable obs)
    {
        Consumer<Disposable> onSubscribe = new Consumer<Disposable>() {
            @Override
            public void accept(Disposable o) {

                if (!isNetWorkConnected(AppContext.getContext())) throw new ServiceException("network disconnect.");
            }
        };
        return obs.doOnSubscribe(onSubscribe);
    }
}
