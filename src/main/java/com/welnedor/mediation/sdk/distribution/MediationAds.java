/*
 * Static entry point of the SDK. The logging helpers write under one tag: d and i log only while
 * the debuggable flag is set and use the default locale, while e and w always log and use
 * Locale.US. The other methods either forward to the single MediationDistributionManager, keyed by
 * placement id, or set static configuration fields. Calls about a placement find nothing until
 * initialization completes, because the manager holds no placements before then.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.welnedor.mediation.sdk.distribution.observer.AdObserver;
import com.welnedor.mediation.sdk.util.Util;

import java.util.Locale;

public class MediationAds {

    private static final String TAG = "mads";
    /**
     * Starts true, so d and i log until setDebuggable(false) is called. It is separate from the
     * debug flag passed to initialize.
     */
    private static boolean debuggable = true;

    public static void d(String format, Object... args) {
        if (MediationAds.isDebuggable()) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, format, args));
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, format, args), tr);
    }

    public static Callback getCallback(String pid) {
        return MediationDistributionManager.singleton().getCallback(pid);
    }

    public static boolean has(String pid) {
        return MediationDistributionManager.singleton().has(pid);
    }

    public static void i(String format, Object... args) {
        if (MediationAds.isDebuggable()) {
            Log.i(TAG, String.format(format, args));
        }
    }

    public static void initialize(Context context,
                                  InitializationCallback callback) {
        // Reads the app key with Util.getAppKey and turns downloadDirectly on.
        initialize(context, Util.getAppKey(context), true, callback);
    }

    /**
     * Calls onSuccess at once if already initialized. Otherwise the result arrives through the
     * callback after the configuration loads.
     */
    public static void initialize(Context context,
                                  String appKey, String appId, boolean debug, boolean downloadDirectly,
                                  InitializationCallback callback) {
        MediationDistributionManager.singleton().initialize(context, appKey, appId, debug, downloadDirectly, callback);
    }

    public static void initialize(Context context, String appKey,
                                  boolean downloadDirectly,
                                  InitializationCallback callback) {
        // Passes no app id and always passes debug = true.
        initialize(context, appKey, null, true, downloadDirectly, callback);
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static boolean isFailed(String pid) {
        return MediationDistributionManager.singleton().isFailed(pid);
    }

    public static boolean isInitialized() {
        return MediationDistributionManager.singleton().isInitialized();
    }

    public static boolean isLoaded(String pid) {
        return MediationDistributionManager.singleton().isLoaded(pid);
    }

    public static boolean isShown(String pid) {
        return MediationDistributionManager.singleton().isShown(pid);
    }

    /**
     * Returns false only when the pid is unknown; true means the load was handed to the placement,
     * not that an ad loaded.
     */
    public static boolean load(String pid, Context context) {
        return MediationDistributionManager.singleton().load(pid, context);
    }

    public static boolean load(String pid, Context context, float timeoutInSeconds) {
        return MediationDistributionManager.singleton().load(pid, context, timeoutInSeconds);
    }

    /**
     * An unknown pid is ignored without a warning.
     */
    public static void release(String pid) {
        MediationDistributionManager.singleton().release(pid);
    }

    /**
     * Can be called before initialize. The manager keeps one wrapper that placements receive
     * during initialization, and this call swaps the observer inside it.
     */
    public static void setAdObserver(AdObserver adObserver) {
        MediationDistributionManager.singleton().setAdObserver(adObserver);
    }

    public static void setCallback(String pid, Callback callback) {
        MediationDistributionManager.singleton().setCallback(pid, callback);
    }

    public static void setChannelID(String pid, int channelID) {
        MediationDistributionManager.singleton().setChannelID(pid, channelID);
    }

    /**
     * Only reads of the static field made after this call see the new host.
     */
    public static void setCloudConfigurationUrlHost(String host) {
        Configuration.CLOUD_CONFIGURATION_URL_HOST = host;
    }

    public static void setConfigurationFileName(String cfn) {
        Configuration.CONFIGURATION_FILE_NAME = cfn;
    }

    public static void setContextProvider(ContextProvider contextProvider) {
        MediationDistributionManager.singleton().setContextProvider(contextProvider);
    }

    public static void setDebuggable(boolean debug) {
        MediationAds.debuggable = debug;
    }

    /**
     * Replaces the callback that receives the initialization result, even while initialization is
     * running.
     */
    public static void setInitCallback(InitializationCallback callback) {
        MediationDistributionManager.singleton().setInitCallback(callback);
    }

    /**
     * Same as show with force = false.
     */
    public static void show(String pid, Activity activity, ViewGroup adView) {
        show(pid, activity, adView, false);
    }

    public static void show(String pid, Activity activity, ViewGroup adView, boolean force) {
        MediationDistributionManager.singleton().show(pid, activity, adView, force);
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, String.format(Locale.US, format, args));
    }

    public static void w(Throwable tr, String format, Object... args) {
        Log.w(TAG, String.format(Locale.US, format, args), tr);
    }
}
