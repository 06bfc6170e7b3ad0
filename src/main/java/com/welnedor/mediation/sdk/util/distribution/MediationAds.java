/*
 * Static entry point for the ad mediation SDK, where most calls forward to the single
 * MediationDistributionManager that owns the placements keyed by pid, so callers never hold the
 * manager themselves. The expected order is initialize first, then per-pid setCallback, load and
 * show. Pid calls made before configuration loading completes find no placement, so checks return
 * false and nothing is loaded or shown. The class also provides tagged logging helpers for the
 * package: d and i are silenced by setDebuggable(false), while e and w always log.
 */
package com.welnedor.mediation.sdk.util.distribution;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.welnedor.mediation.sdk.util.Util;
import com.welnedor.mediation.sdk.distribution.observer.AdObserver;

import java.util.Locale;

public class MediationAds {

    private static final String TAG = "mads";

    /**
     * Defaults to true, so debug and info logging is on until setDebuggable(false) is called; e
     * and w ignore this flag.
     */
    private static boolean debuggable = true;

    /**
     * msg is always treated as a format string, even with no args, so a literal percent sign must
     * be written as %% or String.format throws.
     */
    public static void d(String msg, Object... args) {
        if (debuggable) {
            Log.d(TAG, String.format(msg, args));
        }
    }

    public static void e(String msg, Object... args) {
        // Locale.US keeps number formatting in error messages the same whatever the device locale
        // is.
        Log.e(TAG, String.format(Locale.US ,msg, args));
    }

    public static void e(Throwable th, String msg, Object... args) {
        Log.e(TAG, String.format(Locale.US ,msg, args), th);
    }

    /**
     * get the callback with specific pid
     */
    public static Callback getCallback(String pid) {
        // Returns null, after a warning, when the pid has no placement, which is always the case
        // before configuration loading completes.
        return MediationDistributionManager.singleton().getCallback(pid);
    }

    /**
     * check with specific pid whether a Placement object has been created
     */
    public static boolean has(String pid) {
        return MediationDistributionManager.singleton().has(pid);
    }

    public static void i(String msg, Object... args) {
        if (debuggable) {
            Log.i(TAG, String.format(msg, args));
        }
    }

    public static void initialize(Context context, InitializationCallback initialCallback) {
        // Reads the app key from the context through Util and asks for direct download, with no
        // vendor filter.
        initialize(context, Util.getAppKey(context), true, initialCallback);
    }

    public static void initialize(Context context, String appKey, boolean downloadDirectly, InitializationCallback initCallback) {
        // Passes no vendor list and allVendors false on to the full overload.
        initialize(context, appKey, null, false, downloadDirectly, initCallback);
    }

    public static void initialize(Context context, String appKey, String vendors, boolean allVendors, boolean downloadDirectly, InitializationCallback initCallback) {
        // Once initialization has succeeded, repeated calls report onSuccess at once; calls made
        // while loading is in progress only replace the pending InitializationCallback.
        MediationDistributionManager.singleton().initialize(context, appKey, vendors, allVendors, downloadDirectly, initCallback);
    }

    /**
     * get current debugging status
     * @return Whether is debugging or not
     */
    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * check with specific pid whether failed to load
     */
    public static boolean isFailed(String pid) {
        return MediationDistributionManager.singleton().isFailed(pid);
    }

    /**
     * check whether the pipeline has been initialized
     */
    public static boolean isInitialized() {
        return MediationDistributionManager.singleton().isInitialized();
    }

    /**
     * check with specific pid whether the ad is loaded already
     */
    public static boolean isLoaded(String pid) {
        return MediationDistributionManager.singleton().isLoaded(pid);
    }

    /**
     * check with specific pid whether the ad is shown already
     */
    public static boolean isShown(String pid) {
        return MediationDistributionManager.singleton().isShown(pid);
    }

    public static boolean load(String pid, Context context) {
        // A return of true only means that a placement exists for pid and its load was started;
        // whether an ad actually loads is reported through the pid's Callback.
        return MediationDistributionManager.singleton().load(pid, context);
    }

    /**
     * load ad with specific pid, and will timeout if over the assigned time
     */
    public static boolean load(String pid, Context context, float timeout) {
        // Same return rule as the overload above; the timeout is handed to the placement
        // unchanged.
        return MediationDistributionManager.singleton().load(pid, context, timeout);
    }

    /**
     * release the Placement instance with specific pid
     */
    public static void release(String pid) {
        // An unknown pid is ignored without the warning that the other pid calls log.
        MediationDistributionManager.singleton().release(pid);
    }

    public static void setAdObserver(AdObserver adObserver) {
        // Works before or after initialization, because placements hold a wrapper that forwards to
        // whichever observer is current; passing null stops the forwarding.
        MediationDistributionManager.singleton().setAdObserver(adObserver);
    }

    /**
     * assign callback with specific pid
     */
    public static void setCallback(String pid, @Nullable Callback callback) {
        MediationDistributionManager.singleton().setCallback(pid, callback);
    }

    /**
     * assign channel id with specific pid
     */
    public static void setChannelID(String pid, int channelId) {
        MediationDistributionManager.singleton().setChannelID(pid, channelId);
    }

    public static void setCloudConfigurationUrlHost(String cloudConfigurationUrlHost) {
        // Writes the static field directly. MediationConstants.CLOUD_CONFIGURATION_URL
        // concatenates this host only once, when that interface is first initialized, so only a
        // host set before then becomes part of it.
        Configuration.CLOUD_CONFIGURATION_URL_HOST = cloudConfigurationUrlHost;
    }

    public static void setConfigurationFileName(String configurationFileName) {
        Configuration.CONFIGURATION_FILE_NAME = configurationFileName;
    }

    public static void setContextProvider(ContextProvider contextProvider) {
        // The provider supplies the foreground activity that show checks for interstitials, and
        // the context returned by the manager's getContext.
        MediationDistributionManager.singleton().setContextProvider(contextProvider);
    }

    public static void setDebuggable(boolean debuggable) {
        MediationAds.debuggable = debuggable;
    }

    public static void setInitCallback(InitializationCallback initCallback) {
        // Replaces the callback that receives the initialization result, including one for a run
        // already in progress, because the result is read from this field when the adapters
        // finish.
        MediationDistributionManager.singleton().setInitCallback(initCallback);
    }

    /**
     * show  the ad with specific pid
     */
    public static void show(String pid, Activity activity, ViewGroup container) {
        // Uses false for uncheck.
        show(pid, activity, container, false);
    }

    public static void setShowCheckMode(int checkMode) {
        // Expects one of the SHOW_CHECK_MODE_ constants. The mode only affects interstitial ads,
        // and any value other than standard or strict skips the check.
        MediationDistributionManager.singleton().setShowCheckMode(checkMode);
    }

    public static void show(String pid, Activity activity, ViewGroup container, boolean uncheck) {
        // The uncheck flag goes to Placement.show and does not bypass the foreground-activity
        // check that the manager makes first.
        MediationDistributionManager.singleton().show(pid, activity, container, uncheck);
    }

    public static void w(String msg, Object... args) {
        Log.w(TAG, String.format(Locale.US, msg, args));
    }

    public static void w(Throwable th, String msg, Object... args) {
        Log.w(TAG, String.format(Locale.US, msg, args), th);
    }
}
