package app.net;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import l5.A_2;
import l5.B_2;
import l5.C_2;
import l5.D_2;
import l5.e_2;
import l5.f_2;
import l5.w_2;
import l5.x_2;
import l5.y_2;

public class HttpClient implements CallbackDispatcher.MessageListener {
    private final int successType = 1;
    private final int failureType = 2;
    private final y_2 httpClient;
    private final SparseArray<e_2> httpRequests;
    private final SparseArray<HttpCallback> callbacks;
    private int lastHashCode = 0;

    public interface HttpCallback {
        void onSuccess(int hashCode, String response);
        void onFailure2(int hashCode, String error);
    }

    private HttpClient() {
        httpClient = (new y_2.a_2())
            .P(60_000, TimeUnit.SECONDS)
            .d0(60_000, TimeUnit.SECONDS)
            .c();
        httpRequests = new SparseArray<>();
        callbacks = new SparseArray<>();
    }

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
        A_2.a_2 builder = new A_2.a_2();
        if (this.lastHashCode == Integer.MAX_VALUE) {
            this.lastHashCode = 0;
        }
        int hashCode = this.lastHashCode;
        this.lastHashCode = hashCode + 1;
        int requestId = hashCode;
        if (headerMap != null && !headerMap.isEmpty()) {
            for (String str : headerMap.keySet()) {
                String value = headerMap.get(str);
                if (value != null) {
                    builder.a(str, value);
                }
            }
        }
        A_2 request = builder.o(url).c().b();
        e_2 call = this.httpClient.a(request);
        this.httpRequests.put(requestId, call);
        this.callbacks.put(requestId, callback);
        try {
            call.c(new f_2() {
                @Override
                public void onFailure(e_2 failedCall, IOException exception) {
                    HttpClient.this.sendFailure2(requestId, exception == null ? null : exception.getMessage());
                    exception.printStackTrace();
                }

                @Override
                public void onResponse(e_2 responseCall, C_2 response) throws IOException {
                    if (!responseCall.isCanceled()) {
                        String string = response.d().string();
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
        if (url == null) {
            callback.onFailure2(lastHashCode, "url == null");
            return lastHashCode;
        }
        x_2.a_2 partBuilder = new x_2.a_2().e(x_2.m);
        if (formDataMap != null) {
            for (String key : formDataMap.keySet()) {
                String value = formDataMap.get(key);
                Log.i("RaHttp", "formData " + key + "=" + value);
                if (value != null) {
                    partBuilder.a(key, value);
                }
            }
        }
        if (fileMap != null) {
            for (String field : fileMap.keySet()) {
                ArrayList<File> files = fileMap.get(field);
                if (files != null) {
                    for (File file : files) {
                        partBuilder.b(field, file.getName(),
                                B_2.create(file, w_2.f("*/*")));
                    }
                }
            }
        }
        return postRequestBody(url, headers, partBuilder.d(), callback);
    }

    public int postRequestBody(String url, Map<String, String> headers, B_2 body, HttpCallback callback) {
        final int requestId = this.lastHashCode;
        this.lastHashCode = requestId + 1;

        A_2.a_2 builder = new A_2.a_2();
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (value != null) {
                    builder.a(key, value);
                }
            }
        }
        A_2 request = builder.o(url).i(body).b();
        e_2 call = this.httpClient.a(request);
        this.httpRequests.put(requestId, call);
        this.callbacks.put(requestId, callback);
        call.c(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                HttpClient.this.sendFailure2(requestId, e.getMessage());
            }

            @Override
            public void onResponse(e_2 call, C_2 response) {
                if (!call.isCanceled()) {
                    D_2 respBody = response.d();
                    String responseJson = "";
                    if (respBody != null) {
                        try {
                            responseJson = respBody.string();
                        } catch (IOException ex) {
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
