/*
 * Singleton OkHttp wrapper that sends GET and multipart POST requests asynchronously and reports
 * each result on the main thread under an int request id. Every request stores its Call and
 * HttpCallBack in two SparseArrays under that id. OkHttp's background callback posts a success or
 * failure message through AsynchronousHandler, with the id in arg1 and the text in obj. run then
 * looks up the callback, invokes it and drops both entries. cancel removes the entries early, so a
 * result that still arrives finds no callback and is ignored.
 */
package com.welnedor.common.util;

import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class HttpClient implements AsynchronousHandler.AsynchroCallback {
    /**
     * Message what codes consumed by run; the instance itself is the AsynchronousHandler callback
     * for both codes.
     */
    public final int successType = 1;
    public final int failType = 2;

    public static volatile HttpClient instance;
    public OkHttpClient client;
    public SparseArray<Call> calls;
    public SparseArray<HttpCallBack> callbacks;
    /**
     * Next id to hand out; get and the map-based post wrap it back to 0 when it reaches
     * Integer.MAX_VALUE.
     */
    public int nextRequestId = 0;

    public HttpClient() {
        // Read and write timeouts are 15 seconds each; all other settings keep OkHttp defaults.
        client = new OkHttpClient.Builder().readTimeout(15 * 1000, TimeUnit.MILLISECONDS).writeTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .build();
        calls = new SparseArray<>();
        callbacks = new SparseArray<>();
    }


    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public final void sendSuccess(int id, String result) {
        AsynchronousHandler.doMainThreadAsynchronousJob(this, successType, id, 0, result);
    }

    public final void sendFail(int id, String msg) {
        AsynchronousHandler.doMainThreadAsynchronousJob(this, failType, id, 0, msg);
    }


    /**
     * An unknown or already finished id is ignored.
     */
    public void cancel(int requestId) {
        Call call = calls.get(requestId);
        if (call != null) {
            call.cancel();
            removeRequest(requestId);
        }
    }

    public final void removeRequest(int requestId) {
        calls.remove(requestId);
        callbacks.remove(requestId);
    }


    public int get(String url, final HttpCallBack callBack) {
        if (nextRequestId == Integer.MAX_VALUE) {
            nextRequestId = 0;
        }

        final int requestId = nextRequestId;
        nextRequestId++;

        //构建Request对象
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        //得到Call对象
        Call call = client.newCall(request);
        calls.put(requestId, call);
        callbacks.put(requestId, callBack);
        try {
            // Runs on an OkHttp worker thread; results are forwarded through sendSuccess or
            // sendFail so that the caller's HttpCallBack runs on the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    sendFail(requestId, e.getMessage());
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    // A call that was cancelled after its response arrived is closed and dropped
                    // without sending any message.
                    if (call.isCanceled()) {
                        response.close();
                        return;
                    }
                    ResponseBody responseBody = response.body();
                    String body;
                    try {
                        // A missing body counts as success with an empty string; a failure while
                        // reading the body is reported as a failure for this id.
                        body = responseBody == null ? "" : responseBody.string();
                    } catch (IOException e) {
                        this.onFailure(call, e);
                        return;
                    }
                    sendSuccess(requestId, body);
                }
            });
        } catch (Exception e) {
            // If enqueue throws, the error is only printed; the id is still returned and its
            // entries stay in the maps.
            System.out.println("SRRI onResponse enqueue Exception >> " + e.getMessage());
            e.printStackTrace();
        }

        return requestId;
    }

    /**
     * Builds the query by prefixing each pair with '&' and then deleting the first character, so
     * {a=1, b=2} gives url?a=1&b=2 in the map's iteration order. Keys and values are appended as
     * given, and a null or empty map sends the url unchanged.
     */
    public int get(String url, Map<String, String> parameters, HttpCallBack callback) {
        if (parameters == null || parameters.isEmpty()) {
            return get(url, callback);
        } else {
            StringBuilder dataAppend = new StringBuilder();
            for (String key : parameters.keySet()) {
                dataAppend.append("&");
                dataAppend.append(key);
                dataAppend.append("=");
                dataAppend.append(parameters.get(key));
            }
            dataAppend.deleteCharAt(0);
            return get(url + "?" + dataAppend.toString(), callback);
        }
    }

    public int post(String url, Map<String, String> params, HttpCallBack callBack) {
        return post(url, params, null, callBack);
    }

    public int post(String url, Map<String, String> params, Map<String, ArrayList<File>> files, HttpCallBack callback) {
        if (nextRequestId == Integer.MAX_VALUE) {
            nextRequestId = 0;
        }

        // With a null url, onFail runs at once on the calling thread with the current id; that id
        // is not consumed, so the next request reuses it.
        if (url == null) {
            callback.onFail(nextRequestId, "url == null");
            return nextRequestId;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value == null) {
                    continue;
                }
                builder.addFormDataPart(key, value);
            }
        }
        if (files != null) {
            for (String name : files.keySet()) {
                ArrayList<File> list = files.get(name);
                if (list == null) {
                    continue;
                }
                for (File file : list) {
                    builder.addFormDataPart(name, file.getName(), RequestBody.create(file, MediaType.parse("*/*")));
                }
            }
        }

        return post(url, builder.build(), callback);
    }


    public int post(String url, RequestBody requestBody, HttpCallBack callBack) {
        // Takes the current id and advances it.
        final int requestId = nextRequestId++;

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        //得到Call对象
        Call call = client.newCall(request);
        calls.put(requestId, call);
        callbacks.put(requestId, callBack);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                sendFail(requestId, e.getMessage());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                String result;
                if (body == null) {
                    result = "";
                } else {
                    try {
                        result = body.string();
                    } catch (IOException e) {
                        this.onFailure(call, e);
                        return;
                    }
                }
                sendSuccess(requestId, result);
            }
        });
        return requestId;
    }

    @Override
    public void run(int what, int arg1, int arg2, Object obj) {
        if (what == successType) {

            // arg1 carries the request id and obj the body text; after the callback is notified,
            // both map entries for the id are removed.
            HttpCallBack callBack = callbacks.get(arg1);

            if (callBack != null) {
                callBack.onSuccess(arg1, (String) obj);
            }

            removeRequest(arg1);

        } else if (what == failType) {

            HttpCallBack callBack = callbacks.get(arg1);
            if (callBack != null) {
                callBack.onFail(arg1, (String) obj);
            }

            removeRequest(arg1);

        }
    }

    public interface HttpCallBack {
        void onSuccess(int requestId, String result);

        void onFail(int requestId, String msg);
    }
}
