/*
 * Shares one Google Mobile Ads SDK initialization among all adapter instances and forwards ad
 * events to the base class on the main thread. The first initialize call reads the app id from
 * manifest meta-data, marks initialization as in flight and starts the SDK off the main thread.
 * Calls arriving in the meantime queue in WAITING. onAdapterInitializationComplete decides success
 * from the SDK's own status entry, empties the queue under its lock and reports the result to the
 * queued adapters' callbacks. Subclasses supply loadAd, which loadInternal calls only after
 * initialization has succeeded.
 */
package com.welnedor.mediation.sdk.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;
import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener;
import com.welnedor.mediation.sdk.util.distribution.AdapterInitializationCallback;
import com.welnedor.mediation.sdk.util.distribution.MediationAdapter;
import com.welnedor.mediation.sdk.util.distribution.MediationAds;
import com.welnedor.mediation.sdk.distribution.observer.AdValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

abstract class AdmobAdapter extends MediationAdapter implements OnAdapterInitializationCompleteListener {

    private static final String META_KEY_APP_ID = "com.google.android.gms.ads.APPLICATION_ID";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Holds adapters whose initialize arrived while another adapter's SDK start was in flight. Its
     * monitor also guards the initializing check and the final flag update.
     */
    private static final List<AdmobAdapter> WAITING = new ArrayList<>();
    /**
     * These flags are process-wide. initialized becomes true only when the SDK reports COMPLETE,
     * so after a failed start both flags are false and the next initialize call starts over.
     */
    private static volatile boolean initializing = false;
    private static volatile boolean initialized = false;
    /**
     * Stored by initialize and read by onAdapterInitializationComplete, which may be running for
     * another adapter's SDK start.
     */
    private AdapterInitializationCallback callback;

    public AdmobAdapter(int type, String name, String pid, String extra) {
        super(type, name, pid, extra);
    }

    /**
     * Returns null when the package is not found, there is no meta-data bundle, or the key is
     * absent or empty. The not-found exception is logged, not thrown.
     */
    private static String readAppId(Context ctx) {
        try {
            Bundle meta = ctx.getPackageManager()
                .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                String id = meta.getString(META_KEY_APP_ID);
                if (!TextUtils.isEmpty(id)) return id;
            }
        } catch (PackageManager.NameNotFoundException e) {
            MediationAds.w(e, "read admob app id failure");
        }
        return null;
    }

    /**
     * Runs r inline on the main thread; otherwise posts it to the shared main-looper Handler, so
     * callers on other threads return before r runs.
     */
    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    @Override
    public final String getVersion() {
        return MobileAds.getVersion().toString();
    }

    @Override
    public final void initialize(Context ctx, AdapterInitializationCallback callback) {
        // Once the SDK is up, each later adapter succeeds at once, on the caller's thread, without
        // its callback being stored.
        if (initialized) {
            callback.onSuccess(this);
            return;
        }
        this.callback = callback;
        // A queued adapter gets its result later from onAdapterInitializationComplete, which is
        // why the callback is stored before this check.
        synchronized (WAITING) {
            if (initializing) {
                WAITING.add(this);
                return;
            }
        }

        Context appContext = ctx.getApplicationContext();
        String appId = readAppId(appContext);
        // Fails only this adapter, reporting on the main thread. initializing was never set, so a
        // later call can try again.
        if (TextUtils.isEmpty(appId)) {
            MediationAds.e("admob app id missing in AndroidManifest meta-data %s; abort init", META_KEY_APP_ID);
            AdapterInitializationCallback cb = this.callback;
            if (cb != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailed(AdmobAdapter.this);
                    }
                });
            }
            return;
        }

        // From here until completion, adapters entering initialize are queued instead of starting
        // the SDK again.
        initializing = true;

        boolean debug = MediationAds.isDebuggable();
        RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
        if (debug) {
            String testDeviceId = "EEF849DCD56F1B8421BDF8F31758C826";
            configBuilder.setTestDeviceIds(Arrays.asList(testDeviceId));
        }
        isConsentPrivacy();

        InitializationConfig initConfig = new InitializationConfig.Builder(appId)
            .setRequestConfiguration(configBuilder.build())
            .build();

        final Context appCtx = appContext;
        final InitializationConfig finalInitConfig = initConfig;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Passes this adapter as the completion listener, so its
                // onAdapterInitializationComplete releases the whole queue.
                MobileAds.initialize(appCtx, finalInitConfig, AdmobAdapter.this);
            }
        };

        // keep SDK initialization off the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(runnable, "admob-init").start();
        } else {
            runnable.run();
        }
    }

    @Override
    public final void loadInternal(Context ctx, String slot) {
        // Without a successful initialization the load fails at once with code -1, which
        // getErrorMessage maps to Unknown.
        if (!initialized) {
            setState(4);
            onLoadFailure(-1, "admob not initialized yet");
            return;
        }
        loadAd(ctx, slot);
    }

    protected abstract void loadAd(Context ctx, String slot);

    protected AdRequest createRequest(String slot) {
        AdRequest.Builder builder = new AdRequest.Builder(slot);
        Bundle bundle = new Bundle();
        return builder.build();
    }

    @Override
    public final void onAdapterInitializationComplete(@NonNull InitializationStatus status) {
        // Logs each SDK adapter's readiness, then looks up the SDK's own entry under either of two
        // class-name keys.
        Map<String, AdapterStatus> map = status.getAdapterStatusMap();
        for (Map.Entry<String, AdapterStatus> entry : map.entrySet()) {
            AdapterStatus state = entry.getValue();
            MediationAds.i(
                "adapter<%s> is %s ready, %s, %s",
                entry.getKey(),
                state.getInitializationState() != AdapterStatus.InitializationState.COMPLETE ? "not" : "",
                state.getDescription(),
                state.getLatency()
            );
        }

        AdapterStatus lite = map.get("com.google.android.libraries.ads.mobile.sdk.MobileAds");
        if (lite == null) lite = map.get("com.google.android.gms.ads.MobileAds");

        final List<AdmobAdapter> waiting;
        synchronized (WAITING) {
            initializing = false;
            // For example, an entry present with state COMPLETE sets initialized to true. A
            // missing entry or any other state leaves it false, and each queued callback is told
            // the start failed.
            initialized = lite != null && lite.getInitializationState() == AdapterStatus.InitializationState.COMPLETE;
            // The queue is copied and cleared inside the lock so that callbacks run without
            // holding it. Adapters arriving after this point start a new initialization.
            waiting = new ArrayList<>(WAITING);
            WAITING.clear();
        }
        // The adapter that started the SDK is put first, unless it was also queued, so it hears
        // the result before the others.
        if (!waiting.contains(this)) waiting.add(0, this);

        if (initialized) {
            try {
                // Any failure while muting is swallowed so that it cannot stop the callbacks
                // below.
                MobileAds.setUserMutedApp(true);
            } catch (Throwable ignored) {
            }
        }

        for (final AdmobAdapter adapter : waiting) {
            final AdapterInitializationCallback cb0 = adapter.callback;
            if (cb0 != null) {
                // Captured for each adapter, so each posted runnable reports the result decided
                // above even if initialized changes before the runnable runs.
                final boolean ok = initialized;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) cb0.onSuccess(adapter);
                        else cb0.onFailed(adapter);
                    }
                });
            }
        }
    }


    @Override
    public void onClicked() {
        // This and each event override below re-dispatch the base class handler through runOnMain,
        // so that handler runs on the main thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdmobAdapter.super.onClicked();
            }
        });
    }


    @Override
    public void onClosed(boolean compute) {

        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdmobAdapter.super.onClosed(compute);
            }
        });
    }

    @Override
    public void onDislike() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdmobAdapter.super.onDislike();
            }
        });
    }

    @Override
    public void onLoadFailure(int code, String reason) {

        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdmobAdapter.super.onLoadFailure(code, reason);
            }
        });
    }

    @Override
    public void onLoadSuccess() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdmobAdapter.super.onLoadSuccess();
            }
        });
    }

    @Override
    public void onPaidEvent(AdValue value) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdmobAdapter.super.onPaidEvent(value);
            }
        });
    }

    @Override
    public void onRewarded(String type, int amount) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdmobAdapter.super.onRewarded(type, amount);
            }
        });
    }

    @Override
    public void onShowFailure(String reason) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdmobAdapter.super.onShowFailure(reason);
            }
        });
    }

    @Override
    public void onShowSuccess() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdmobAdapter.super.onShowSuccess();
            }
        });
    }

    @Override
    public void onSkip() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdmobAdapter.super.onSkip();
            }
        });
    }

    @Override
    public void onTick(long millis) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdmobAdapter.super.onTick(millis);
            }
        });
    }

    /**
     * Maps codes 0 to 3 to fixed texts; any other code, such as -1 from loadInternal, yields
     * Unknown.
     */
    protected final String getErrorMessage(int code) {
        switch (code) {
            case 0:
                return "Internal error";
            case 1:
                return "Invalid request";
            case 2:
                return "Network error";
            case 3:
                return "No fill";
            default:
                return "Unknown";
        }
    }

}
