/*
 * Loads the ad placement configuration on a background thread and hands it to a Callback as a map
 * keyed by position code. When remote loading is on, a second thread downloads and decrypts a
 * fresh copy into the cache file, while this run reads whatever cached copy is already there. With
 * no usable cache it falls back to a JSON file in assets. The JSON array becomes Placement objects
 * holding adapters built by MediationAdapterFactory, optionally followed by a reserve adapter. The
 * callback runs on the worker thread, not on the caller's thread.
 */
package com.welnedor.mediation.sdk.distribution;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dorvirix.common.ConfigKeystore;
import com.welnedor.mediation.sdk.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import m7.Call;
import m7.OkHttpClient;
import m7.Request;
import m7.Response;
import m7.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s4.AesHelper;

import z7.HttpLoggingInterceptor;

class Configuration implements Runnable {

    /**
     * Receives the parsed map, or null when no source yielded any text.
     */
    interface Callback {
        void onComplete(Context context, Map<String, Placement> configurations);
    }

    /**
     * Name of the cache file in the app's cache directory; a download writes it and later loads
     * read it.
     */
    static String CONFIGURATION_FILE_NAME = "mediation.dat";

    static String CLOUD_CONFIGURATION_URL_HOST;

    private Callback callback;
    /**
     * Held weakly, so the background work does not keep the caller's Context alive.
     */
    private WeakReference<Context> contextReference;
    private String appKey;
    private boolean remote;
    private boolean reserve;
    private String loadAssetsFileName;

    /**
     * Stores the arguments on this instance and starts a new thread running run(). Calling it
     * again before that thread reads the fields overwrites them.
     */
    public void load(Context context, String appKey, boolean remote, boolean reserve, String loadAssetsFileName, Callback callback) {
        this.contextReference = new WeakReference<>(context);
        this.appKey = appKey;
        this.callback = callback;
        this.remote = remote;
        this.reserve = reserve;
        this.loadAssetsFileName = loadAssetsFileName;

        new Thread(this).start();
    }

    private void onComplete(Context context, Map<String, Placement> placements) {
        if (callback != null) {
            callback.onComplete(context, placements);
        }
    }

    @Override
    public void run() {
        Context context = contextReference.get();
        String sourceData = null;

        if (remote) {
            // The download does not block loading. Its result is only written to the cache file,
            // so a later load uses it, unless the download finishes before loadFromFile runs.
            new Thread(){
                @Override
                public void run() {
                    Context context = contextReference.get();
                    if (context == null) {
                        return;
                    }
                    downloadFromNetwork(context, appKey);
                }
            }.start();

            sourceData = loadFromFile(context);
        }

        // A missing or empty cached text, or remote loading being off, falls back to the assets
        // file.
        if (TextUtils.isEmpty(sourceData)) {
            sourceData = loadFromAssets(context);
        }

        // parse returns null for empty input, and the callback still receives that null.
        Map<String, Placement> configurations = parse(sourceData);

        onComplete(context, configurations);
    }

    private String loadFromFile(Context context) {
        MediationAds.d("load configuration from local.");

        String result = null;

        File file = new File(context.getCacheDir(), CONFIGURATION_FILE_NAME);

        if (!file.exists()) {
            MediationAds.w("configuration file is not exists.");
            return  null;
        }

        if (!file.canRead()) {
            MediationAds.w("configuration file can not read.");
            return null;
        }

        try {
            InputStream inputStream = new FileInputStream(file);
            result = readFromStream(inputStream);
        } catch (IOException e) {
           MediationAds.w(e, "load configuration form local failure.");
        }

        return result;
    }

    private String loadFromAssets(Context context) {
        MediationAds.d("load configuration from assets.");

        String result = null;

        AssetManager assetManager = context.getAssets();

        try {
            String fileName = loadAssetsFileName;
            // A null name falls back to mediation.json.
            if (loadAssetsFileName == null) {
                fileName = "mediation.json";
            }

            InputStream inputStream = assetManager.open(fileName);
            result = readFromStream(inputStream);
        } catch (IOException e) {
            MediationAds.w(e, "load configuration form assets failure.");
        }

        return result;
    }

    /**
     * Reads the whole stream in 256 KB chunks, then decodes all the bytes as UTF-8 at once.
     */
    private String readFromStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        byte[] tmp = new byte[256 * 1024];
        while (true) {
            int n = inputStream.read(tmp);
            if (n == -1) {
                break;
            }
            buffer.write(tmp, 0, n);
        }
        inputStream.close();

        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private Map<String, Placement> parse(String content) {
        // Empty input gives null rather than an empty map.
        if (content == null || content.isEmpty()) {
            return null;
        }

        Map<String, Placement> placementMap = new HashMap<>();

        try {
            // A JSON error stops parsing but keeps the placements already added, so a partly
            // broken array still yields its leading entries.
            JSONArray places = new JSONArray(content);
            int placesCount = places.length();

            for (int i = 0; i < placesCount; i ++) {
                JSONObject place = places.optJSONObject(i);
                // Missing fields default to an empty string or 0.
                String positionCode = place.optString("position_code");
                int id = place.optInt("id");
                String name = place.optString("name");
                Placement placement = new Placement(id, name, positionCode);
                List<MediationAdapter> adapters = parseAdapterConfiguration(positionCode, place.optJSONArray("ads"));
                placement.setAdapters(adapters);

                // Keyed by position_code, so a later entry with the same code replaces an earlier
                // one.
                placementMap.put(positionCode, placement);
            }

        } catch (JSONException e) {
            MediationAds.w(e, "parse configuration error");
        }

        return placementMap;
    }

    private List<MediationAdapter> parseAdapterConfiguration(String position, JSONArray ads) {
        // A placement without an ads array gets a null adapter list, not an empty one.
        if (ads == null) {
            return null;
        }

        String lastAdapterType = null;
        Map<String, Object> lastAdapterParams = null;

        List<MediationAdapter> adapters = new ArrayList<>();

        int adsCount = ads.length();

        for (int i = 0; i < adsCount; i ++) {
            JSONObject ad = ads.optJSONObject(i);

            int platform = ad.optInt("platform");
            String type = ad.optString("type");
            JSONObject params = ad.optJSONObject("params");
            // An ad without params is skipped entirely and does not become the source for the
            // reserve.
            if (params == null) {
                continue;
            }

            Map<String, Object> paramsMap = new HashMap<>();
            for (Iterator<String> iterator = params.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                paramsMap.put(key, params.opt(key));
            }
            // Recorded after the params check, so the reserve type and params come from the same ad.
            lastAdapterType = type;
            lastAdapterParams = paramsMap;

            // The factory picks an adapter by position, platform and type. An unknown pair is
            // logged and skipped, though its type and params still count as the last ad for the
            // reserve.
            MediationAdapter adapter = MediationAdapterFactory.getAdapterInstance(position, platform, type);
            if (adapter == null) {
                MediationAds.e("no adapter found for <%d, %s>", platform, type);
                continue;
            }
            adapter.setExtras(paramsMap);
            MediationAds.i("position:" + position + ", adapter:" + adapter + ", " + adapter.getUnitId());
            adapters.add(adapter);
        }

        // Append a reserve adapter reusing the type and params of the last configured ad
        if (reserve && lastAdapterType != null) {
            // The reserve is built with the fixed platform value 122 and the last type, so it is
            // appended only if the factory has an adapter for that pair. The same params map
            // object is passed to setExtras for both adapters.
            MediationAdapter adapter = MediationAdapterFactory.getAdapterInstance(position, 122, lastAdapterType);
            if (adapter != null) {
                adapter.setExtras(lastAdapterParams);
                adapters.add(adapter);
            }
        }

        return adapters;
    }

    private void downloadFromNetwork(Context context, String appKey) {
        OkHttpClient.Builder builder;

        builder = new OkHttpClient.Builder();

        if (MediationAds.isDebuggable()) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(httpLoggingInterceptor);
        }

        // Connect, read and write each have a 5-second limit, and the client retries on connection
        // failure.
        OkHttpClient okHttpClient = builder
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).build();

        // The URL is the base address, then the app key, a slash and the app's version code.
        Request request = new Request.Builder().url(
                MediationConstants.CLOUD_CONFIGURATION_URL + appKey + "/" + Util.getAppVersionCode(context)
        ).get().build();
        Call call = okHttpClient.newCall(request);

        FileOutputStream outputStream = null;
        // Runs synchronously on the download thread; try-with-resources closes the response.
        try (Response response = call.execute()) {

            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    JSONObject jsonObject = new JSONObject(body.string());
                    int status = jsonObject.getInt("status");
                    // Only status 0 leads to writing the cache; any other status leaves the
                    // previous file in place.
                    if (status == 0) {

                        ConfigKeystore keystore = new ConfigKeystore();
                        String aesKey = keystore.getAESKey();
                        String aesIv = keystore.getAESIv();

                        String data = jsonObject.getString("data");
                        // The data field is decrypted with the keystore IV and a key made by
                        // digesting the keystore's AES key and lower-casing the result;
                        // surrounding whitespace is trimmed before saving.
                        String decrypData = AesHelper.decrypt(AesHelper.digest(aesKey).toLowerCase(), aesIv, data).trim();

                        File cacheFile = new File(context.getCacheDir(), CONFIGURATION_FILE_NAME);

                        // The cache file is overwritten with the decrypted text, which
                        // loadFromFile later reads back as UTF-8.
                        outputStream = new FileOutputStream(cacheFile);
                        outputStream.write(decrypData.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (Exception e) {
            // Network, JSON and decryption failures all end here and are only logged; the load
            // running on the other thread is unaffected.
            MediationAds.e(e, "download configuration failure");
        } finally {
            // Closed here because the stream is opened inside the try body, outside the
            // try-with-resources.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
