/*
 * Process-wide engine behind MediationAds. initialize asks Configuration to load the placements
 * and receives them in onComplete. onComplete stores them by pid, wires each adapter to its
 * placement and each placement to one WrapAdObserver, then initializes each distinct adapter id
 * once and reports to the InitializationCallback when all have answered. After that, the per-pid
 * methods look up the Placement and delegate to it; an unknown pid logs a warning and returns
 * false, null or nothing, except in release, which stays silent. The callback, context provider
 * and observer can be set at any time and are read when events happen.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.welnedor.mediation.sdk.distribution.observer.AdObserver;
import com.welnedor.mediation.sdk.distribution.observer.AdValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.welnedor.mediation.sdk.distribution.MediationAds.d;
import static com.welnedor.mediation.sdk.distribution.MediationAds.e;
import static com.welnedor.mediation.sdk.distribution.MediationAds.w;

class MediationDistributionManager implements Configuration.Callback {

    /**
     * Replaced by each initialize call and by setInitCallback, and read only when a result is
     * reported, so the one set last is notified.
     */
    private InitializationCallback callback;
    private ContextProvider contextProvider;
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Keeps a second initialize call, made while the configuration loads, from starting another
     * load. It is reset in onComplete on every path.
     */
    private final AtomicBoolean initializing = new AtomicBoolean(false);
    private final Map<String, Placement> placements = new HashMap<>();

    /**
     * Given to every placement in place of the app's observer, so setAdObserver works both before
     * and after initialization.
     */
    private final WrapAdObserver wrapAdObserver = new WrapAdObserver();

    private boolean downloadDirectly;

    private MediationDistributionManager() {

    }

    /**
     * Holder idiom: the instance is created on the first call to singleton() and guarded by JVM
     * class initialization.
     */
    private static class DistributionHolder {
        private static final MediationDistributionManager INSTANCE = new MediationDistributionManager();
    }

    public static MediationDistributionManager singleton() {
        return DistributionHolder.INSTANCE;
    }

    public Callback getCallback(String pid) {
        Placement placement = placements.get(pid);
        if (placement == null) {
            w("can not found pid for %s on set callback", pid);
            return null;
        }
        return placement.getCallback();
    }

    public Context getContext() {
        // Null when no ContextProvider is set.
        return contextProvider == null ? null : contextProvider.getCurrentContext();
    }

    public boolean has(String pid) {
        return placements.get(pid) != null;
    }

    public void initialize(Context context,
                           String appKey, String appId, boolean debug, boolean downloadDirectly,
                           InitializationCallback callback) {
        // Already done: reports success at once without storing the callback.
        if (isInitialized()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Stored before the initializing check, so a second call during loading replaces the first
        // caller's callback, and the first caller is then never told the result.
        this.callback = callback;
        if (initializing.get()) {
            return;
        }
        initializing.set(true);
        // Kept until onComplete, where it is copied to every adapter.
        this.downloadDirectly = downloadDirectly;
        // This manager is the Configuration.Callback, so the result arrives in onComplete.
        new Configuration().load(context, appKey, debug, false, appId, this);
    }

    public boolean isFailed(String pid) {
        Placement placement = placements.get(pid);
        if (placement == null) {
            w("can not found pid for %s on check failed", pid);
            return false;
        }
        return placement.isFailed();
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public boolean isLoaded(String pid) {
        Placement placement = placements.get(pid);
        if (placement == null) {
            w("can not found pid for %s on check loaded", pid);
            return false;
        }
        return placement.isLoaded();
    }

    public boolean isShown(String pid) {
        Placement placement = placements.get(pid);
        if (placement == null) {
            w("can not found pid for %s on check shown", pid);
            return false;
        }
        return placement.isShown();
    }

    public boolean load(String pid, Context context) {
        Placement placement = placements.get(pid);
        if (placement == null) {
            w("can not found pid for %s on load", pid);
            return false;
        }
        // true only means the pid was found.
        placement.load(context);
        return true;
    }

    public boolean load(String pid, Context context, float timeoutInSeconds) {
        Placement placement = placements.get(pid);
        if (placement == null) {
            w("can not found pid for %s on load use timeout", pid);
            return false;
        }
        placement.load(context, timeoutInSeconds);
        return true;
    }

    @Override
    public void onComplete(Context context, Map<String, Placement> placements) {
        d("initialize configuration complete.");
        // Clearing initializing lets a later initialize call retry.
        if (placements == null) {
            initializing.set(false);
            if (callback != null) {
                callback.onFailure("load configuration failed.");
            }
            return;
        }
        // The new map replaces any earlier placements.
        this.placements.clear();
        this.placements.putAll(placements);
        initializing.set(false);
        // Set before any adapter is initialized, so isInitialized is true even if every adapter
        // then fails or none exist.
        initialized.set(true);
        d("initialize placements.");
        List<MediationAdapter> adapters = new ArrayList<>();
        boolean exist;
        for (Placement placement : placements.values()) {
            placement.setAdObserver(wrapAdObserver);
            for (MediationAdapter adapter : placement.getAdapters()) {
                adapter.setDownloadDirectly(downloadDirectly);
                // The placement receives this adapter's events as its MediationAdapter.Callback.
                adapter.setCallback(placement);
                // each distinct adapter id is initialized only once
                exist = false;
                // Matches on id alone. With an id 104 banner and an id 104 interstitial in two
                // placements plus one id 102 adapter, the list holds the first 104 adapter and the
                // 102 one, so size is 2.
                for (MediationAdapter tmp : adapters) {
                    if (adapter.id == tmp.id) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    adapters.add(adapter);
                }
            }
        }
        // initialized stays true on this path even though failure is reported.
        if (adapters.isEmpty()) {
            e("no adapters in configuration.");
            if (callback != null) {
                callback.onFailure("no adapters in configuration.");
            }
            return;
        }

        final int size = adapters.size();
        d("initialize %d adapters.", size);
        // Counts answers of either kind, and when the count reaches size, the answer that arrives
        // last decides the report. With size 2, a failure then a success calls onSuccess; a
        // success then a failure calls onFailure with an empty message. If an adapter never
        // answers, nothing is reported.
        AdapterInitializationCallback inner = new AdapterInitializationCallback() {

            private int count;

            @Override
            public void onFailed(MediationAdapter adapter) {
                d("    %s %s adapter at %d init failed.", adapter.name, adapter.type, ++count);
                if (count >= size && callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onSuccess(MediationAdapter adapter) {
                d("    %s %s adapter at %d initialized.", adapter.name, adapter.type, ++count);
                if (count >= size && callback != null) {
                    callback.onSuccess();
                }
            }
        };

        for (MediationAdapter adapter : adapters) {
            d("    initialize adapter %s %s.", adapter.name, adapter.type);
            // Every adapter was already wired to its placement in the loop above, so none is
            // initialized before it has its callback.
            adapter.initialize(context, inner);
        }
    }

    /**
     * An unknown pid is ignored without a warning.
     */
    public void release(String pid) {
        Placement placement = placements.get(pid);
        if (placement != null) {
            placement.release();
        }
    }

    public void setAdObserver(AdObserver adObserver) {
        wrapAdObserver.setAdObserver(adObserver);
    }

    public void setCallback(String pid, Callback callback) {
        Placement placement = placements.get(pid);
        if (placement == null) {
            w("can not found pid for %s on set callback", pid);
            return;
        }
        placement.setCallback(callback);
    }

    public void setChannelID(String pid, int channelID) {
        Placement placement = placements.get(pid);
        if (placement == null) {
            w("can not found pid for %s on set channel id", pid);
            return;
        }
        placement.setChannelID(channelID);
    }

    public void setContextProvider(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public void setInitCallback(InitializationCallback callback) {
        // Also takes effect while initialization is running, because the result is reported
        // through this field.
        this.callback = callback;
    }

    public void show(String pid, Activity activity, ViewGroup adView, boolean force) {
        Placement placement = placements.get(pid);
        if (placement == null) {
            w("can not found pid for %s on show", pid);
            return;
        }
        placement.show(activity, adView, force);
    }

    /**
     * Forwards each event to the current app observer and drops it while none is set.
     */
    private static class WrapAdObserver implements AdObserver {

        private AdObserver adObserver;

        /**
         * Replacing or clearing the observer needs no change in the placements, which keep this
         * wrapper.
         */
        private void setAdObserver(AdObserver adObserver) {
            this.adObserver = adObserver;
        }

        @Override
        public void onClicked(String pid) {
            if (adObserver != null) {
                adObserver.onClicked(pid);
            }
        }

        @Override
        public void onClosed(String pid) {
            if (adObserver != null) {
                adObserver.onClosed(pid);
            }
        }

        @Override
        public void onLoadFailure(String pid, String message) {
            if (adObserver != null) {
                adObserver.onLoadFailure(pid, message);
            }
        }

        @Override
        public void onLoadSuccess(String pid) {
            if (adObserver != null) {
                adObserver.onLoadSuccess(pid);
            }
        }

        @Override
        public void onPaidEvent(String pid, AdValue adValue) {
            if (adObserver != null) {
                adObserver.onPaidEvent(pid, adValue);
            }
        }

        @Override
        public void onRequest(String pid) {
            if (adObserver != null) {
                adObserver.onRequest(pid);
            }
        }

        @Override
        public void onRewarded(String pid, String rewardName, int rewardAmount) {
            if (adObserver != null) {
                adObserver.onRewarded(pid, rewardName, rewardAmount);
            }
        }

        @Override
        public void onShowFailure(String pid, String message) {
            if (adObserver != null) {
                adObserver.onShowFailure(pid, message);
            }
        }

        @Override
        public void onShowSuccess(String pid) {
            if (adObserver != null) {
                adObserver.onShowSuccess(pid);
            }
        }
    }
}
