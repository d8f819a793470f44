package app.common;

/**
 *
 * 每个请求的通用流水线处理：网络检测，线程切换
 */


public final class NetworkRequestTransformer implements f.a.h_2 {

    @Override
    public f.a.g_2 a(f.a.f_2 upstream) {
        // Order matters: the connectivity check wraps upstream first, then the thread switch wraps
        // both.
        return upstream.b(new NetworkConnectivityTransformer()).b(new ObserveOnMainTransformer());
    }
}
