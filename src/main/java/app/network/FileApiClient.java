package app.network;

import com.google.gson.Gson;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import k.d0;

public class FileApiClient {
    public static d0 retrofit;
    public static h.d0 httpClient;
    public static ApiService apiService;

    public static class FileApiClientHolder {
        public static FileApiClient instance = new FileApiClient(null);
    }

    public FileApiClient(FileCookieJar fileCookieJar) {
        /** 设置log*/

        h.p0.a loggingInterceptor = new h.p0.a();

        loggingInterceptor.c(h.p0.a.a_2.BODY);

        /** 有 cookies 时用这个Cookie */

        FileCookieJar cookieJar= new FileCookieJar();
        h.d0.a clientBuilder = new h.d0.a();
        clientBuilder.a(new AppApiClient.RetryInterceptor(5));
        clientBuilder.a(loggingInterceptor);
        clientBuilder.d(cookieJar);
        clientBuilder.f = true;
        clientBuilder.c(1L, TimeUnit.MINUTES);
        clientBuilder.e(30L, TimeUnit.SECONDS);
        clientBuilder.f(15L, TimeUnit.SECONDS);
        clientBuilder.b(2L, TimeUnit.MINUTES);
        httpClient=new h.d0(clientBuilder);

        d0.b retrofitBuilder = new d0.b();

        retrofitBuilder.a("http://files.example/");

        retrofitBuilder.c(httpClient);

        // Register the converter and call adapter factories
        Gson gson = new Gson();
        k.j0.a.a gsonConverterFactory = new k.j0.a.a(gson);
        retrofitBuilder.d.add(Objects.requireNonNull(gsonConverterFactory, "factory == null"));

        k.i0.a.h_2 callAdapterFactory = k.i0.a.h_2.b();
        retrofitBuilder.e.add(Objects.requireNonNull(callAdapterFactory, "factory == null"));
        retrofit = retrofitBuilder.b();

        apiService = FileApiClient.retrofit.b(ApiService.class);
    }
}
