/*
 * Fetches ads and update checks over HTTP and turns each response into a result code plus the
 * parsed AdJson list for a ResultListener. Each request method records which Action is in flight
 * in a shared field and registers this object as its callback. onResponse then parses the body,
 * marks entries that lack an image or target URL, and preloads the first image for splash and icon
 * ads. checkUpdate uses its own callback and only tells an "update" list apart from anything else.
 * Every result reaches the listener through a Runnable posted by MainThreadPoster rather than
 * directly from the network callback.
 */
package com.zenrivo.watermark.control;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.AdActRequest;
import com.zenrivo.AdCheckRequest;
import com.zenrivo.AdIconRequest;
import com.zenrivo.AdJsonCleaner;
import com.zenrivo.AdSplashRequest;
import com.zenrivo.MainThreadPoster;
import com.zenrivo.ResponseCallback;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.json.AdHasActJson;
import com.zenrivo.watermark.json.AdJson;
import com.zenrivo.watermark.json.AdJsonList;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * 广告控制器
 * 
 */
public class AdController extends ResponseCallback {

    private static final String TAG = "AdController";

    /**
     * These codes are passed to ResultListener.onResult, and only CODE_SUCCESS and CODE_EMPTY_URL
     * arrive with a non-empty list.
     */
    public static final int CODE_FAILURE = -1;

    public static final int CODE_SUCCESS = 0;

    // 接口返回数据url为空
    public static final int CODE_EMPTY_URL = 100;

    // 接口返回数据list为空
    public static final int CODE_EMPTY_LIST = 101;

    // 接口返回数据为空
    public static final int CODE_EMPTY_BODY = 102;

    // 检查升级(检查升级时返回数据里list是update)
    public static final int CODE_UPDATE = 103;

    public enum Action {
        AdSplash, AdIcon, AdAct
    }

    /**
     * Set by whichever request method was called last and read in handleResponse to decide whether
     * the first ad's image is preloaded and its URL checked.
     */
    private Action action;

    private ResultListener listener;

    public AdController(ResultListener l) {
        listener = l;
    }

    public void requestSplashAd() {
        action = Action.AdSplash;
        AdSplashRequest adSplashRequest = new AdSplashRequest();
        adSplashRequest.setCallback(this);
        adSplashRequest.execute();
    }

    public void requestIconAd() {
        action = Action.AdIcon;
        AdIconRequest adIconRequest = new AdIconRequest();
        adIconRequest.setCallback(this);
        adIconRequest.execute();
    }

    public void requestActAd() {
        action = Action.AdAct;
        AdActRequest adActRequest = new AdActRequest();
        adActRequest.setCallback(this);
        adActRequest.execute();
    }

    /**
     * checkUpdate does not touch action. Any answer other than an "update" list gives
     * CODE_FAILURE, and a parse exception is printed and also reported as CODE_FAILURE.
     */
    public void checkUpdate() {
        AdCheckRequest request = new AdCheckRequest();
        request.setCallback(new ResponseCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                notifyListener(CODE_FAILURE, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                String data = response.body().string();
                Log.d(TAG, "----" + data);
                try {
                    AdHasActJson json = JSON.parseObject(data, AdHasActJson.class);
                    if (json != null && "update".equals(json.getList())) {
                        notifyListener(CODE_UPDATE, null);
                    } else {
                        notifyListener(CODE_FAILURE, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyListener(CODE_FAILURE, null);
                }
            }
        });
        request.execute();
    }

    @Override
    public void onFailure(Request request, IOException e) {
        super.onFailure(request, e);
        notifyListener(CODE_FAILURE, null);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        super.onResponse(response);
        handleResponse(response);
    }

    private void handleResponse(Response response) {
        try {
            String data = response.body().string();
            Log.d(TAG, "接口返回数据:" + data);
            List<AdJson> adJsons = null;
            // Stays true unless a non-empty list is parsed, and in that case it becomes whether
            // any entry was marked invalid.
            boolean shouldClean = true;
            if (!TextUtils.isEmpty(data)) {
                AdJsonList adJsonList = JSON.parseObject(data, AdJsonList.class);
                adJsons = adJsonList.getList();
                if (adJsons != null && adJsons.size() > 0) {
                    boolean hasInvalid = false;
                    for (int i = 0; i < adJsons.size(); i++) {
                        AdJson item = adJsons.get(i);
                        // Every entry starts at code 2. A missing image sets -3 and a missing push
                        // URL then overrides it with -2, so an entry lacking both ends at -2.
                        item.setCode(2);
                        // 标记缺少图片地址或跳转地址的数据
                        if(TextUtils.isEmpty(item.getImages())) {
                            if (!hasInvalid) {
                                hasInvalid = true;
                            }
                            item.setCode(-3);
                        }
                        if(TextUtils.isEmpty(item.getPush_url())) {
                            if (!hasInvalid) {
                                hasInvalid = true;
                            }
                            item.setCode(-2);
                        }
                    }
                    // Only the first ad is inspected for preloading and the URL check, although
                    // the whole list is passed on.
                    AdJson adJson = adJsons.get(0);
                    if (action != Action.AdAct) {
                        WApplication.imageLoader.loadImage(adJson.getImages());
                        // Like the marking loop, a null or empty push URL reports CODE_EMPTY_URL.
                        if (!TextUtils.isEmpty(adJson.getPush_url())) {
                            notifyListener(CODE_SUCCESS, adJsons);
                        } else {
                            Log.d(TAG, "接口返回数据Url为空");
                            notifyListener(CODE_EMPTY_URL, adJsons);
                        }
                    } else {
                        notifyListener(CODE_SUCCESS, adJsons);
                    }
                    // When any entry was marked, the whole list goes to AdJsonCleaner.clean below,
                    // after the listener has already been notified.
                    shouldClean = hasInvalid;
                } else {
                    Log.d(TAG, "接口返回数据list为空");
                    notifyListener(CODE_EMPTY_LIST, adJsons);
                }
            } else {
                Log.d(TAG, "接口返回数据为空");
                notifyListener(CODE_EMPTY_BODY, null);
            }
            if(shouldClean) {
                AdJsonCleaner.clean(adJsons);
            }
        } catch (Exception e) {
            // A body read or parse error, including a null parse result, reports CODE_FAILURE with
            // no list.
            e.printStackTrace();
            notifyListener(CODE_FAILURE, null);
        }
    }

    private void notifyListener(final int code, final List<AdJson> list) {
        MainThreadPoster.getInstance().post(new Runnable() {

            @Override
            public void run() {
                // listener is used without a null check, so the constructor must receive a
                // non-null ResultListener.
                listener.onResult(code, list);
            }
        });
    }

    public interface ResultListener {
        void onResult(int code, List<AdJson> data);
    }

}
