/*
 * Builds a second Retrofit client for the file host the same way as the main API client, with its
 * own OkHttp client, FileCookieJar and the same timeouts, and stores them in its own static
 * fields; FileApiClientHolder creates the one lazily built instance.
 */
package app.network;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class FileApiClient {
    public static Retrofit retrofit;
    public static OkHttpClient httpClient;
    public static ApiService apiService;

    public static class FileApiClientHolder {
        public static FileApiClient instance = new FileApiClient(null);
    }

    public FileApiClient(FileCookieJar fileCookieJar) {
        /** 设置log*/

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        // Uses the main client's debuggable check, so bodies and headers are logged only in
        // debuggable builds.
        loggingInterceptor.setLevel(AppApiClient.logLevel());

        /** 有 cookies 时用这个Cookie */

        FileCookieJar cookieJar= new FileCookieJar();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Retry comes before logging here, so logging runs inside the retry loop and records every
        // attempt, unlike in the main client.
        clientBuilder.addInterceptor(new AppApiClient.RetryInterceptor(5));
        clientBuilder.addInterceptor(loggingInterceptor);
        clientBuilder.cookieJar(cookieJar);
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.connectTimeout(1L, TimeUnit.MINUTES);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.callTimeout(2L, TimeUnit.MINUTES);
        httpClient=clientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.baseUrl("http://files.example/");

        retrofitBuilder.client(httpClient);

        // Register the converter and call adapter factories
        Gson gson = new Gson();
        // Retrofit's stock Gson converter, where the main client uses the app's own converter
        // class.
        retrofit2.converter.gson.GsonConverterFactory gsonConverterFactory = retrofit2.converter.gson.GsonConverterFactory.create(gson);
        retrofitBuilder.addConverterFactory(gsonConverterFactory);

        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
        retrofitBuilder.addCallAdapterFactory(callAdapterFactory);
        retrofit = retrofitBuilder.build();

        apiService = FileApiClient.retrofit.create(ApiService.class);
    }
}
