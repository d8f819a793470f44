package app.network;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.BuglyLog;

import app.common.ToastUtils;
import app.net.gson.GsonConverterFactory;

import h.a0;
import h.f0;
import h.k0;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import k.d0;

public class AppApiClient {
    public static d0 retrofit;
    public static h.d0 httpClient;
    public static ApiService apiService;

    public static class AppApiClientHolder {
        public static AppApiClient instance = new AppApiClient(null);
    }

    public AppApiClient(AppCookieJar appCookieJar) {
        /** 设置log*/

        h.p0.a loggingInterceptor = new h.p0.a();

        loggingInterceptor.c(h.p0.a.a_2.BODY);

        /** 有 cookies 时用这个Cookie */

        AppCookieJar cookieJar= new AppCookieJar();
        h.d0.a clientBuilder = new h.d0.a();
        clientBuilder.a(loggingInterceptor);
        clientBuilder.a(new RetryInterceptor(5));
        clientBuilder.d(cookieJar);
        clientBuilder.f = true;
        clientBuilder.c(1L, TimeUnit.MINUTES);
        clientBuilder.e(30L, TimeUnit.SECONDS);
        clientBuilder.f(15L, TimeUnit.SECONDS);
        clientBuilder.b(2L, TimeUnit.MINUTES);
        httpClient=new h.d0(clientBuilder);

        d0.b retrofitBuilder = new d0.b();

        retrofitBuilder.a("http://api.example/");

        retrofitBuilder.c(httpClient);

        // Register the converter and call adapter factories
        Gson gson = new Gson();
        GsonConverterFactory gsonConverterFactory = new GsonConverterFactory(gson);
        retrofitBuilder.d.add(Objects.requireNonNull(gsonConverterFactory, "factory == null"));

        k.i0.a.h_2 callAdapterFactory = k.i0.a.h_2.b();
        retrofitBuilder.e.add(Objects.requireNonNull(callAdapterFactory, "factory == null"));
        retrofit = retrofitBuilder.b();

        apiService = AppApiClient.retrofit.b(ApiService.class);
    }

    public static class RetryInterceptor implements a0 {
        public int maxRetries = 3;
        public long retryDelayMillis = 2000;

        public RetryInterceptor(int retry) {
            this.maxRetries = retry;
        }

        @Override
        public k0 intercept(a0.a chain) throws IOException {
            f0 request = chain.c();
            boolean responseOK = false;
            boolean tryAgain = false;
            k0 response = null;
            try {
                // 执行请求
                response = chain.a(request);
                // 判断是否成功
                responseOK = response != null && response.d();
                tryAgain = false;
            } catch (SocketException e) {
                tryAgain = true;//出现重试
            } catch (SocketTimeoutException e) {
                tryAgain = true;//出现重试
            }

            // Retry on gateway errors or network failures, with a growing delay
            for (int retryNum = 0; !responseOK && retryNum < maxRetries && (response == null || response.d == 502 || response.d == 503 || response.d == 504 || tryAgain); retryNum++) {
                try {
                    long delay = retryDelayMillis * retryNum;
                    BuglyLog.d("RetryInterceptor", "retryNum= " + (retryNum +1) + ", delayTemp=" + delay);
                    if (delay > 0) {
                        Thread.sleep(delay);
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                try {
                    response = chain.a(request);
                    responseOK = response != null && response.d();
                } catch (SocketException se) {
                    tryAgain = true;
                } catch (SocketTimeoutException st) {
                    tryAgain = true;
                }
            }
            if (null != response) {
                if(response.d == 401) {
                    ToastUtils.showLongToast("身份信息已过期，请重新登录。");
                }
            }
            return (null == response) ? chain.a(chain.c()) : response;
        }
    }

}
