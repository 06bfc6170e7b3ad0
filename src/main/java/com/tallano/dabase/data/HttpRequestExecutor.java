package com.tallano.dabase.data;

import android.content.Context;
import android.os.Handler;

import java.util.Set;

/**
 * The app's one HTTP request executor: the API hosts it may call, the size of its response cache,
 * and the handler on which results are handed back.
 */
public class HttpRequestExecutor {

    private static HttpRequestExecutor instance;

    public final Context context;
    public final Handler handler;
    public final int cacheSize;
    public final Set<String> hosts;

    private HttpRequestExecutor(Context context, Handler handler, int cacheSize, Set<String> hosts) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.cacheSize = cacheSize;
        this.hosts = hosts;
    }

    public static synchronized HttpRequestExecutor getInstance(Context context, Handler handler, int cacheSize, Set<String> hosts) {
        if (instance == null) {
            instance = new HttpRequestExecutor(context, handler, cacheSize, hosts);
        }
        return instance;
    }
}
