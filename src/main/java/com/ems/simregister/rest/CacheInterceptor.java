/*
 * Application interceptor that logs each outgoing request at error level under the tag "Request"
 * and then passes an equal copy of it down the OkHttp chain.
 */
package com.ems.simregister.rest;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class CacheInterceptor implements Interceptor {

    private Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Reads a request body as UTF-8 text, returning an empty string for a null body and a fixed
     * message if writing fails.
     */
    private String bodyToString(RequestBody body) {
        try {
            Buffer buffer = new Buffer();
            if (body != null)
                body.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        Log.e("Request", request.toString());

        request = request.newBuilder().build();

        return chain.proceed(request);
    }
}
