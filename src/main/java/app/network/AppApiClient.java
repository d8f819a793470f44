/*
 * Builds the main API host's Retrofit client once, lazily, through the holder class, and hands out
 * its ApiService. The constructor sets up OkHttp with logging, a retry interceptor, an in-memory
 * cookie jar and fixed timeouts, then Retrofit with a Gson converter and the RxJava 2 adapter, and
 * stores client, Retrofit and service in static fields that any later construction overwrites.
 * RetryInterceptor repeats failed attempts with growing pauses and toasts on a final 401; logLevel
 * is shared with the other two clients.
 */
package app.network;

import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.BuglyLog;

import app.common.ToastUtils;
import app.net.gson.GsonConverterFactory;
import app.ocr.AppContext;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class AppApiClient {
    public static Retrofit retrofit;
    public static OkHttpClient httpClient;
    public static ApiService apiService;

    public static class AppApiClientHolder {
        public static AppApiClient instance = new AppApiClient(null);
    }

    public static AppApiClient getInstance() {
        return AppApiClientHolder.instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public AppApiClient(AppCookieJar appCookieJar) {
        /** 设置log*/

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        loggingInterceptor.setLevel(logLevel());

        /** 有 cookies 时用这个Cookie */

        AppCookieJar cookieJar= new AppCookieJar();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Added first, logging wraps the retry interceptor, so it records one request and the
        // final response per call, not each attempt.
        clientBuilder.addInterceptor(loggingInterceptor);
        clientBuilder.addInterceptor(new RetryInterceptor(5));
        clientBuilder.cookieJar(cookieJar);
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.connectTimeout(1L, TimeUnit.MINUTES);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
        // The call timeout runs across the retries and sleeps inside RetryInterceptor, so all
        // attempts of a call share its two minutes.
        clientBuilder.callTimeout(2L, TimeUnit.MINUTES);
        httpClient=clientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl("http://api.example/");

        retrofitBuilder.client(httpClient);

        // Register the converter and call adapter factories
        Gson gson = new Gson();
        GsonConverterFactory gsonConverterFactory = new GsonConverterFactory(gson);
        retrofitBuilder.addConverterFactory(gsonConverterFactory);

        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
        retrofitBuilder.addCallAdapterFactory(callAdapterFactory);
        retrofit = retrofitBuilder.build();

        apiService = AppApiClient.retrofit.create(ApiService.class);
    }

    /** Headers and bodies carry tokens and personal data, so only a debuggable build logs them. */
    static HttpLoggingInterceptor.Level logLevel() {
        return (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
    }

    public static class RetryInterceptor implements Interceptor {
        public int maxRetries = 3;
        /**
         * The pause before retry number n, counting from 0, is this value times n: with five
         * retries, 0, 2, 4, 6 and 8 seconds.
         */
        public long retryDelayMillis = 2000;

        public RetryInterceptor(int retry) {
            this.maxRetries = retry;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            boolean responseOK = false;
            boolean tryAgain = false;
            Response response = null;
            try {
                // 执行请求
                response = chain.proceed(request);
                // 判断是否成功
                responseOK = response != null && response.isSuccessful();
                tryAgain = false;
            } catch (SocketException e) {
                tryAgain = true;//出现重试
            } catch (SocketTimeoutException e) {
                tryAgain = true;//出现重试
            }

            // Retry on gateway errors or network failures, with a growing delay
            for (int retryNum = 0; !responseOK && retryNum < maxRetries && (response == null || response.code() == 502 || response.code() == 503 || response.code() == 504 || tryAgain); retryNum++) {
                try {
                    long delay = retryDelayMillis * retryNum;
                    BuglyLog.d("RetryInterceptor", "retryNum= " + (retryNum +1) + ", delayTemp=" + delay);
                    if (delay > 0) {
                        Thread.sleep(delay);
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // With the interrupt flag back, each later sleep here throws at once, so the
                    // remaining retries go without pauses.
                    Thread.currentThread().interrupt();
                }
                try {
                    // 重试前先关闭上一次的响应
                    if (response != null) { response.close(); response = null; }
                    response = chain.proceed(request);
                    responseOK = response != null && response.isSuccessful();
                } catch (SocketException se) {
                    tryAgain = true;
                } catch (SocketTimeoutException st) {
                    tryAgain = true;
                }
            }
            if (null != response) {
                if(response.code() == 401) {
                    ToastUtils.showLongToast("身份信息已过期，请重新登录。");
                }
            }
            // response is null only if the last attempt threw; one more proceed then runs outside
            // any catch, so with five retries a call makes up to seven attempts and the last
            // failure reaches the caller.
            return (null == response) ? chain.proceed(chain.request()) : response;
        }
    }

}
