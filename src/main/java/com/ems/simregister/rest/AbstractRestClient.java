/*
 * Builds one Retrofit instance per object: an OkHttp client with a disk cache under the app cache
 * directory, long timeouts and two interceptors, wrapped with a Gson converter and bound to the
 * given base URL. The constructor assigns client first and then calls initApi, so each subclass
 * can create its service interfaces from the finished client.
 */
package com.ems.simregister.rest;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class AbstractRestClient {

    /**
     * Cache limit in bytes: 1024 * 1024 * 10 = 10,485,760, that is 10 MiB.
     */
    private  static final long CACHE_SIZE = (1024 * 1024 *10);

    public  AbstractRestClient(final Context context, String baseUrl, boolean isInteractingWithDVS) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        File cacheFile = new File(context.getCacheDir(), "http");
        Cache cache = new Cache(cacheFile, CACHE_SIZE);


        OkHttpClient.Builder okhttpclient = new OkHttpClient.Builder();
        okhttpclient.cache(cache);

        // Connect and read each wait up to 300 seconds, five minutes, before failing.
        okhttpclient.connectTimeout(300, TimeUnit.SECONDS);
        okhttpclient.readTimeout(300, TimeUnit.SECONDS);

        CacheInterceptor offlineInterceptor = new CacheInterceptor(context);

        // Added in this order, so CacheInterceptor sees each request before the logging
        // interceptor does.
        okhttpclient.interceptors().add(offlineInterceptor);
        okhttpclient.interceptors().add(logging);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);

        builder.client(okhttpclient.build());
        builder.addConverterFactory(GsonConverterFactory.create());
        client = builder.build();

        initApi();
    }


    Retrofit client;

    public abstract void initApi();
}
