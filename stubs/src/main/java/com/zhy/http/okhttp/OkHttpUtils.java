// Stand-in for zhy's okhttputils OkHttpUtils: builds requests that the real okhttp3 client sends,
// with the Callback results delivered on the main looper.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;

    /** The one client every request derives from (okhttp uses the JVM's proxy settings). */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
