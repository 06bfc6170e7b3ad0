/*
 * Loads the placement configuration on a background thread and delivers it through a one-method
 * callback as a map from position code to Placement. load stores its arguments and starts run.
 * When remote is set, run launches a second thread that downloads and decrypts a fresh
 * configuration into the external cache file, while run itself reads whatever that cache file
 * already holds. If no cached text is found, or remote is off, the JSON asset is read instead. The
 * text is parsed into placements whose adapters come from MediationAdapterFactory, and the result,
 * possibly null, goes to the callback.
 */
package com.welnedor.mediation.sdk.util.distribution;

import app.net.CryptoUtils;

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

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Configuration implements Runnable {

    static String CLOUD_CONFIGURATION_URL_HOST;
    static String CONFIGURATION_FILE_NAME = "mediation.dat";

    private String appKey;
    private Callback callback;
    /**
     * Weakly held so a pending load does not keep the context alive; run and the download thread
     * read it after load has returned.
     */
    private WeakReference<Context> contextReference;
    private String loadAssetsFileName;
    /**
     * remote turns on the cache read and the background download; reserve appends a platform-122
     * adapter to each placement's list.
     */
    private boolean remote, reserve;

    private void downloadFromNetwork(Context context, String appKey) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (MediationAds.isDebuggable()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(logging);
        }
        OkHttpClient client = builder.connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        Request.Builder requestBuilder = new Request.Builder();
        //build request
        Request request = requestBuilder
                .url(MediationConstants.CLOUD_CONFIGURATION_URL + appKey + "/" + Util.getAppVersionCode(context))
                .get()
                .build();
        Call call = client.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String source = responseBody.string();
                    JSONObject root = new JSONObject(source);
                    // Only a body whose status field is 0 is stored; any other status leaves the
                    // cached file untouched.
                    if (root.getInt("status") == 0) {
                        ConfigKeystore keystore = new ConfigKeystore();
                        // The data field is decrypted with CryptoUtils.decryptAes, using the
                        // lowercased CryptoUtils.md5 of the keystore key and the keystore IV, then
                        // trimmed.
                        String data = CryptoUtils.decryptAes(CryptoUtils.md5(keystore.getAESKey()).toLowerCase(), keystore.getAESIv(), root.getString("data")).trim();
                        File file = new File(context.getExternalCacheDir(), CONFIGURATION_FILE_NAME);
                        // The text goes to a temporary file and replaces the cache file by rename
                        // only after it is fully written and closed.
                        File tempFile = new File(context.getExternalCacheDir(), CONFIGURATION_FILE_NAME + ".tmp");
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(tempFile);
                            outputStream.write(data.getBytes(StandardCharsets.UTF_8));
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        tempFile.renameTo(file);
                    }
                }
            }
        } catch (Exception e) {
            // Network, JSON and decryption errors are only logged. The run already under way is
            // unaffected, since it never waits for this download.
            MediationAds.e(e, "download configuration failure");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private String loadFromAssets(Context context) {
        MediationAds.d("load configuration from assets.");
        AssetManager manager = context.getAssets();
        try {
            return readFromStream(manager.open(loadAssetsFileName == null ? "mediation.json" : loadAssetsFileName));
        } catch (IOException e) {
            MediationAds.w(e, "load configuration form assets failure.");
        }
        return null;
    }

    private String loadFromFile(Context context) {
        MediationAds.d("load configuration from local.");
        File file = new File(context.getExternalCacheDir(), CONFIGURATION_FILE_NAME);
        // A missing or unreadable cache file returns null, which makes run fall back to the
        // assets.
        if (!file.exists()) {
            MediationAds.w("configuration file is not exists.");
            return null;
        }
        if (!file.canRead()) {
            MediationAds.w("configuration file can not read.");
            return null;
        }
        try {
            return readFromStream(new FileInputStream(file));
        } catch (IOException e) {
            MediationAds.w(e, "load configuration form local failure.");
        }
        return null;
    }

    private void onComplete(Context context, Map<String, Placement> map) {
        if (callback != null) {
            callback.onComplete(context, map);
        }
    }

    private Map<String, Placement> parse(String source) {
        // Null or empty text gives a null map rather than an empty one, and that null reaches the
        // callback.
        if (source == null || source.isEmpty()) {
            return null;
        }
        Map<String, Placement> map = new HashMap<>();
        try {
            // The top level must be a JSON array with one object per placement, holding
            // position_code, id, name and an ads array.
            JSONArray configurationArray = new JSONArray(source);
            int size = configurationArray.length();
            JSONObject object;
            String code, name;
            Placement placement;
            for (int index = 0; index < size; index++) {
                object = configurationArray.optJSONObject(index);
                code = object.optString("position_code");
                int id = object.optInt("id");
                name = object.optString("name");
                placement = new Placement(id, name, code);
                placement.setAdapters(parseAdapterConfiguration(code, object.optJSONArray("ads")));
                // Keyed by position code, so a later entry with the same code replaces an earlier
                // one.
                map.put(code, placement);
            }
        } catch (JSONException e) {
            // A JSON error stops parsing, but the placements read before it are still returned.
            MediationAds.w(e, "parse configuration error");
        }
        return map;
    }

    /**
     * Builds the adapters for one placement; a missing ads array yields null instead of a list.
     */
    private List<MediationAdapter> parseAdapterConfiguration(String pid, JSONArray adsConfigurationArray) {
        if (adsConfigurationArray == null) {
            return null;
        }
        List<MediationAdapter> list = new ArrayList<>();
        int size = adsConfigurationArray.length();
        JSONObject object;
        int platform;
        // type and extras survive across iterations, so after the loop they hold the values of the
        // last entry that had params.
        String type = null, key;
        JSONObject paramList;
        Iterator<String> keys;
        MediationAdapter adapter;
        Map<String, Object> extras = null;
        for (int index = 0; index < size; index++) {
            object = adsConfigurationArray.optJSONObject(index);
            platform = object.optInt("platform");
            paramList = object.optJSONObject("params");
            // Entries without a params object are skipped entirely and do not update type or
            // extras.
            if (paramList != null) {
                // A missing type gives an empty string, which the factory cannot map to a class,
                // so no adapter is added and an error is logged.
                type = object.optString("type");
                keys = paramList.keys();
                extras = new HashMap<>();
                while (keys.hasNext()) {
                    key = keys.next();
                    extras.put(key, paramList.opt(key));
                }
                // The factory caches instances, so the same position, platform and type reuse one
                // adapter, and setExtras below overwrites its previous extras.
                adapter = MediationAdapterFactory.getAdapterInstance(pid, platform, type);
                if (adapter == null) {
                    MediationAds.e("no adapter found for <%d, %s>", platform, type);
                } else {
                    adapter.setExtras(extras);
                    MediationAds.i("position:" + pid + ", adapter:" + adapter + ", " + adapter.getUnitId());
                    list.add(adapter);
                }
            }
        }
        // With reserve on and at least one entry having params, a reserve adapter of the last type
        // is appended with the last extras; for example, ads [admob splash] become [AdmobSplash,
        // ReserveSplash].
        if (reserve && type != null) {
            // 122 is the reserve platform
            adapter = MediationAdapterFactory.getAdapterInstance(pid, 122, type);
            if (adapter != null) {
                adapter.setExtras(extras);
                list.add(adapter);
            }
        }
        return list;
    }

    private String readFromStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        // Reads in 256 KiB chunks until end of stream, then closes the stream and decodes the
        // bytes as UTF-8.
        byte[] buffer = new byte[256 * 1024];
        int length;
        do {
            length = inputStream.read(buffer);
            if (length == -1) break;
            builder.write(buffer, 0, length);
        } while (true);
        inputStream.close();
        return new String(builder.toByteArray(), StandardCharsets.UTF_8);
    }

    public void load(Context context, String appKey, boolean remote, boolean reserve, String fileName, Callback callback) {
        contextReference = new WeakReference<>(context);
        this.appKey = appKey;
        this.callback = callback;
        this.remote = remote;
        this.reserve = reserve;
        this.loadAssetsFileName = fileName;
        // Everything else happens in run on a new thread, so load returns at once and the callback
        // fires on that thread.
        new Thread(this).start();
    }

    @Override
    public void run() {
        Context context = contextReference.get();
        String configuration = null;
        if (remote) {
            // The download runs on its own thread and run does not wait for it, so a fresh
            // configuration is only used by a later load that reads the cache file.
            new Thread() {
                @Override
                public void run() {
                    Context localContext = contextReference.get();
                    if (localContext == null) {
                        return;
                    }
                    downloadFromNetwork(localContext, appKey);
                }
            }.start();
            configuration = loadFromFile(context);
        }
        if (TextUtils.isEmpty(configuration)) {
            configuration = loadFromAssets(context);
        }
        Map<String, Placement> localMap = parse(configuration);
        onComplete(context, localMap);
    }

    /**
     * Receives the context from the weak reference, which may be null by then, and the parsed
     * placements, which may also be null.
     */
    interface Callback {
        void onComplete(Context context, Map<String, Placement> placements);
    }
}
