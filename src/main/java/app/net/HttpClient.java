/*
 * Runs HTTP GET and POST requests asynchronously through one shared OkHttp client and reports each
 * result on the main thread. Every request takes an integer id from a running counter, and its
 * Call and HttpCallback are stored under that id. The id is then returned to the caller. OkHttp's
 * callback thread posts a success or failure message through CallbackDispatcher with the id in
 * arg1. onMessage, on the main looper, looks up the callback, invokes it and drops both entries.
 * The GET helpers build a query string before reaching doGet, and form posts build a multipart
 * body before reaching postRequestBody.
 */
package app.net;

import android.text.TextUtils;
import android.util.Log;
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

public class HttpClient implements CallbackDispatcher.MessageListener {
    /**
     * Message codes passed as what to CallbackDispatcher; onMessage ignores any other value.
     */
    private final int successType = 1;
    private final int failureType = 2;
    private final OkHttpClient httpClient;
    /**
     * Both arrays are keyed by request id, and requestOver removes the entries once a result has
     * been delivered.
     */
    private final SparseArray<Call> httpRequests;
    private final SparseArray<HttpCallback> callbacks;
    /**
     * Next request id to hand out; it starts at 0 and grows by one per request.
     */
    private int lastHashCode = 0;

    public interface HttpCallback {
        void onSuccess(int hashCode, String response);
        void onFailure2(int hashCode, String error);
    }

    private HttpClient() {
        // Read and write timeouts are 60 seconds each; the connect timeout keeps OkHttp's default.
        httpClient = (new OkHttpClient.Builder())
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
        httpRequests = new SparseArray<>();
        callbacks = new SparseArray<>();
    }

    /**
     * The holder class is loaded on the first call, so the single instance is built lazily.
     */
    public static HttpClient getInstance() {
        return InstanceHolder.instance;
    }

    private void sendSuccessMessage(int hashCode, String response) {
        CallbackDispatcher.postMainMessage(this, successType, hashCode, 0, response);
    }

    private void sendFailure2(int hashCode, String error) {
        CallbackDispatcher.postMainMessage(this, failureType, hashCode, 0, error);
    }

    private void requestOver(int hashCode) {
        httpRequests.remove(hashCode);
        callbacks.remove(hashCode);
    }

    @Override
    public void onMessage(int what, int arg1, int arg2, Object obj) {
        if (what == successType) {
            HttpCallback callback = callbacks.get(arg1);
            if (callback != null) {
                callback.onSuccess(arg1, (String) obj);
            }
            requestOver(arg1);
        } else if (what == failureType) {
            HttpCallback callback = callbacks.get(arg1);
            if (callback != null) {
                callback.onFailure2(arg1, (String) obj);
            }
            requestOver(arg1);
        }
    }

    public int get(String url, Map<String, String> params, HttpCallback callback) {
        return getWithParams(url, null, params, null, callback);
    }

    public int getWithQuery(String url, Map<String, String> header, Map<String, String> params, HttpCallback callback) {
        return getWithParams(url, header, params, null, callback);
    }

    public int getWithParams(String url, Map<String, String> header, Map<String, String> params, String suffix, HttpCallback callback) {
        String finalUrl = url;
        if (params != null && !params.isEmpty()) {
            StringBuilder paramsStringBuilder = new StringBuilder();
            for (String key : params.keySet()) {
                paramsStringBuilder.append("&").append(key).append("=")
                        .append(params.get(key));
            }
            if (TextUtils.isEmpty(suffix)) {
                finalUrl = url + "?" + paramsStringBuilder.deleteCharAt(0).toString();
            } else {
                finalUrl = url + "?" + paramsStringBuilder.deleteCharAt(0).toString() + suffix;
            }
        }
        return doGet(finalUrl, header, callback);
    }

    public int doGet(String url, Map<String, String> headerMap, HttpCallback callback) {
        Log.i("RaHttp", "httpGet url=" + url);
        Request.Builder builder = new Request.Builder();
        // The counter wraps back to 0 at Integer.MAX_VALUE so the increment cannot overflow; the
        // current value becomes this request's id.
        if (this.lastHashCode == Integer.MAX_VALUE) {
            this.lastHashCode = 0;
        }
        int hashCode = this.lastHashCode;
        this.lastHashCode = hashCode + 1;
        int requestId = hashCode;
        if (headerMap != null && !headerMap.isEmpty()) {
            for (String str : headerMap.keySet()) {
                String value = headerMap.get(str);
                // Headers whose value is null are skipped.
                if (value != null) {
                    builder.addHeader(str, value);
                }
            }
        }
        Request request = builder.url(url).get().build();
        Call call = this.httpClient.newCall(request);
        // Both entries are stored before enqueueing, so they already exist when a result message
        // reaches onMessage.
        this.httpRequests.put(requestId, call);
        this.callbacks.put(requestId, callback);
        try {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call failedCall, IOException exception) {
                    HttpClient.this.sendFailure2(requestId, exception == null ? null : exception.getMessage());
                    exception.printStackTrace();
                }

                @Override
                public void onResponse(Call responseCall, Response response) throws IOException {
                    // A cancelled call posts nothing, so its callback is not invoked.
                    if (!responseCall.isCanceled()) {
                        if (!response.isSuccessful()) {
                            response.close();
                            // A non-2xx response is closed and reported as failure text such as
                            // HTTP 404.
                            HttpClient.this.sendFailure2(requestId, "HTTP " + response.code());
                            return;
                        }
                        String string;
                        try {
                            string = response.body().string();
                        } catch (IOException ex) {
                            HttpClient.this.sendFailure2(requestId, ex.getMessage());
                            return;
                        }
                        HttpClient.this.sendSuccessMessage(requestId, string);
                        Log.i("RaHttp", "httpGet onResponse url=" + url);
                        Log.i("RaHttp", "httpGet onResponse json=" + string);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestId;
    }

    public int postForm(String url, Map<String, String> headers, Map<String, String> formDataMap, Map<String, ArrayList<File>> fileMap, HttpCallback callback) {
        if (lastHashCode == Integer.MAX_VALUE) {
            lastHashCode = 0;
        }
        // With no url, the callback is called at once on the caller's thread with the current
        // counter value, and the counter is not advanced.
        if (url == null) {
            callback.onFailure2(lastHashCode, "url == null");
            return lastHashCode;
        }
        MultipartBody.Builder partBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formDataMap != null) {
            for (String key : formDataMap.keySet()) {
                String value = formDataMap.get(key);
                Log.i("RaHttp", "formData " + key + "=" + value);
                if (value != null) {
                    partBuilder.addFormDataPart(key, value);
                }
            }
        }
        if (fileMap != null) {
            for (String field : fileMap.keySet()) {
                ArrayList<File> files = fileMap.get(field);
                if (files != null) {
                    for (File file : files) {
                        partBuilder.addFormDataPart(field, file.getName(),
                                RequestBody.create(file, MediaType.parse("*/*")));
                    }
                }
            }
        }
        return postRequestBody(url, headers, partBuilder.build(), callback);
    }

    public int postRequestBody(String url, Map<String, String> headers, RequestBody body, HttpCallback callback) {
        final int requestId = this.lastHashCode;
        this.lastHashCode = requestId + 1;

        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (value != null) {
                    builder.addHeader(key, value);
                }
            }
        }
        Request request = builder.url(url).post(body).build();
        Call call = this.httpClient.newCall(request);
        this.httpRequests.put(requestId, call);
        this.callbacks.put(requestId, callback);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpClient.this.sendFailure2(requestId, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!call.isCanceled()) {
                    if (!response.isSuccessful()) {
                        response.close();
                        HttpClient.this.sendFailure2(requestId, "HTTP " + response.code());
                        return;
                    }
                    ResponseBody respBody = response.body();
                    String responseJson = "";
                    // A missing body still counts as success and delivers an empty string.
                    if (respBody != null) {
                        try {
                            responseJson = respBody.string();
                        } catch (IOException ex) {
                            // A read error goes through onFailure, so it is reported like a
                            // transport failure.
                            onFailure(call, ex);
                            return;
                        }
                        Log.i("RaHttp", "httpPost onResponse url=" + url);
                        Log.i("RaHttp", "httpPost onResponse json=" + responseJson);
                    }
                    HttpClient.this.sendSuccessMessage(requestId, responseJson);
                }
            }
        });
        return requestId;
    }

    private static abstract class InstanceHolder {
        private static final HttpClient instance = new HttpClient();
    }
}
