/*
 * Wraps the MediationAds SDK in static helpers that add ad-free and per-placement gating.
 * initialize starts the SDK with the configured app key and can arm a main-thread timeout that
 * reports failure if no SDK callback arrives first; either SDK callback disarms it. Loads go
 * straight to the SDK, while shows are posted to the main handler and then either show the ad or
 * report a show failure to the callback registered for that ad id. Impression and page-show
 * counting runs on the shared TaskExecutor through AdTracker, which canShow also reads.
 */
package app.ads;

import app.net.CallbackDispatcher;
import app.net.TaskExecutor;

import app.camera.AdConfig;

import app.camera.AdTracker;

import app.billing.AdFreeChecker;

import app.core2.AppConfig;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.zenrivo.watermark.MarkApplication;
import com.welnedor.mediation.sdk.util.distribution.Callback;
import com.welnedor.mediation.sdk.util.distribution.InitializationCallback;
import com.welnedor.mediation.sdk.util.distribution.MediationAds;

/**
 * Only static members, so it is used without an instance.
 */
public abstract class AdHelper {

    /**
     * appStartTime is used as the timeout delay in milliseconds; zero or negative arms no timeout.
     * Example: 5000 makes onInitTimeout run 5 s after this call unless the SDK answered first. A
     * null callback means results are dropped.
     */
    public static void initialize(Application activityClass, InitializationCallback callback, long appStartTime) {
        Handler handler = null;
        // Reports a failure if initialization has not finished within the given delay
        if (appStartTime > 0) {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> onInitTimeout(callback), appStartTime);
        }

        // Effectively final copy so the anonymous callback can capture it; it stays null when no
        // timeout was armed.
        Handler finalHandler = handler;

        MediationAds.initialize(activityClass, AppConfig.AppConfigValues.getAppKey(), null, false, false, new InitializationCallback() {
            @Override
            public void onFailure(String error) {
                // Detaching the init callback and clearing every message on this private handler
                // stops the pending timeout from running after this result.
                MediationAds.setInitCallback(null);
                if (finalHandler != null) {
                    finalHandler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess() {
                MediationAds.setInitCallback(null);
                if (finalHandler != null) {
                    finalHandler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        // The application instance is registered as the SDK's context provider after
        // initialization has been started.
        MediationAds.setContextProvider(MarkApplication.getInstance());
    }

    public static boolean isAdAway2() {
        return AdFreeChecker.isAdFree();
    }

    /**
     * Ad-free users always get false; otherwise AdTracker decides for placement sid.
     */
    public static boolean canShow(String sid) {
        if (isAdAway2()) {
            return false;
        } else {
            return AdTracker.getInstance().shouldShowAd(sid);
        }
    }

    public static boolean isInitialized() {
        return MediationAds.isInitialized();
    }

    public static boolean isLoaded(String adId) {
        return MediationAds.isLoaded(adId);
    }

    /**
     * Runs on the main looper after the delay; it detaches the SDK init callback and reports
     * failure with a fixed message.
     */
    private static void onInitTimeout(InitializationCallback callback) {
        MediationAds.setInitCallback(null);
        if (callback != null) {
            callback.onFailure("app time out");
        }
    }

    private static void trackImpression(String sid) {
        if (!isAdAway2()) {
            AdTracker.getInstance().incrementViewCount(sid);
        }
    }

    /**
     * Checks the activity and ad-free state when the posted task runs, not when it was posted. On
     * refusal the callback registered for adId, if any, gets onShowFailure with a null first
     * argument.
     */
    private static void showAdNow(Activity activity, String adId, ViewGroup container) {
        if (activity.isDestroyed() || isAdAway2()) {
            Callback callback = MediationAds.getCallback(adId);
            if (callback != null) {
                callback.onShowFailure(null, "activity.isDestroyed() || isAdAway()");
            }
        } else {
            MediationAds.show(adId, activity, container);
        }
    }

    private static void trackClick(String sid) {
        AdTracker.getInstance().recordPageShow(sid);
    }

    private static void showAdAndTrack(Activity activity, String adId, ViewGroup container,
                                       String sid) {
        if (activity.isDestroyed() || isAdAway2()) {
            Callback callback = MediationAds.getCallback(adId);
            if (callback != null) {
                callback.onShowFailure(null, "activity.isDestroyed() || isAdAway()");
            }
        } else {
            MediationAds.show(adId, activity, container);
            // Page-show recording is queued off the main thread, only after show was requested.
            TaskExecutor.getInstance().execute(() -> trackClick(sid));
        }
    }

    public static void loadAd(Activity activity, String adId) {
        MediationAds.load(adId, activity);
    }

    /**
     * When AdConfig reports first install with no ads, this returns before registering the
     * callback, so that callback gets nothing from this call. Otherwise the callback is set before
     * load so load results reach it.
     */
    public static void loadAdWithCallback(Activity activity, String adId, Callback callback) {
        if (AdConfig.INSTANCE.isFirstInstallNoAd()) {
            return;
        }
        setCallback(adId, callback);
        MediationAds.load(adId, activity);
    }

    /**
     * Counting runs on the executor; trackImpression itself skips it for ad-free users.
     */
    public static void postImpression(String sid) {
        TaskExecutor.getInstance().execute(() -> trackImpression(sid));
    }

    public static void releaseAd(String adId) {
        MediationAds.release(adId);
    }

    public static void setCallback(String adId, Callback callback) {
        MediationAds.setCallback(adId, callback);
    }

    /**
     * Posting defers the show even when called on the main thread. The argument order container,
     * adId differs from showAdWithTracking.
     */
    public static void showAd(Activity activity, ViewGroup container, String adId) {
        CallbackDispatcher.getMainHandler()
              .post(() -> showAdNow(activity, adId, container));
    }

    public static void showAdWithTracking(String sid, Activity activity, ViewGroup container,
                                          String adId) {
        CallbackDispatcher.getMainHandler()
              .post(() -> showAdAndTrack(activity, adId, container, sid));
    }
}
