package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ocr.AppContext;
import app.network.ServiceException;

/**
 *
 * 网络检测，仅检测网络连接是否正常
 */


public final class NetworkConnectivityTransformer implements f.a.h_2 {
    public NetworkConnectivityTransformer() {
    }

    /**
     * Returns false for a null context, a missing service or no active network. Only a connected
     * active network returns true.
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
    public f.a.g_2 a(f.a.f_2 obs)
    {
        // Runs when the stream is subscribed. Throwing here fails the stream with ServiceException
        // before upstream does any work.
        f.a.o.c_2 onSubscribe = new f.a.o.c_2() {
            @Override
            public void b(Object o) {

                if (!isNetWorkConnected(AppContext.getContext())) throw new ServiceException("network disconnect.");
            }
        };
        f.a.o.a onDispose = f.a.p.b.a.b;
        f.a.p.b.b.a(onSubscribe, "onSubscribe is null");
        f.a.p.b.b.a(onDispose, "onDispose is null");
        return new f.a.p.e.b.c_2<>(obs, onSubscribe, onDispose);
    }
}
