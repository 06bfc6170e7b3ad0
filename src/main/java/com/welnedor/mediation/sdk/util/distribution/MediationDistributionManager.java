/*
 * Singleton that holds every ad placement by pid and drives SDK startup. initialize starts a
 * Configuration load with this object as the callback, and onComplete fills the placement map,
 * wires each placement's adapters and initializes each distinct adapter id once. Until that
 * happens the map is empty, so most pid calls only warn and return false or null. The
 * InitializationCallback lives in one replaceable field, and the outcome goes to whichever
 * callback is stored when the adapters finish. show adds a foreground-activity check for
 * interstitials, and an observer wrapper lets the app's AdObserver be swapped independently of the
 * placements.
 */
package com.welnedor.mediation.sdk.util.distribution;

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

class MediationDistributionManager implements Configuration.Callback {

    private InitializationCallback callback;
    private ContextProvider contextProvider;
    private boolean downloadDirectly;
    /**
     * Strict by default, so an interstitial shows only when the foreground activity is the very
     * activity passed to show.
     */
    private int showCheckMode = MediationConstants.SHOW_CHECK_MODE_STRICT;
    /**
     * Replaced as a whole in onComplete, and stays empty until configuration loading succeeds.
     */
    private final Map<String, Placement> placements;
    /**
     * initializing blocks a second Configuration load while one is running, and initialized makes
     * later initialize calls succeed at once.
     */
    private final AtomicBoolean initialized;
    private final AtomicBoolean initializing;
    private final WrapAdObserver wrapAdObserver;

    /**
     * Holder class, so the instance is created on the first singleton call, and JVM class
     * initialization makes that happen only once.
     */
    private static class DistributionHolder {
        static MediationDistributionManager getInstance() {
            return INSTANCE;
        }

        private static final MediationDistributionManager INSTANCE = new MediationDistributionManager();
    }

    /**
     * Attached to every placement in onComplete. It forwards each event to the current app
     * observer and drops events while none is set, so setAdObserver works before or after
     * initialization.
     */
    private static class WrapAdObserver implements AdObserver {

        static void assignAdObserver(WrapAdObserver observer, AdObserver adObserver) {
            observer.setAdObserver(adObserver);
        }

        private AdObserver adObserver;

        private void setAdObserver(AdObserver adObserver) {
            this.adObserver = adObserver;
        }

        @Override
        public void onClicked(String name) {
            if (adObserver != null) {
                adObserver.onClicked(name);
            }
        }

        @Override
        public void onClosed(String name) {
            if (adObserver != null) {
                adObserver.onClosed(name);
            }
        }

        @Override
        public void onLoadFailure(String name, String msg) {
            if (adObserver != null) {
                adObserver.onLoadFailure(name, msg);
            }
        }

        @Override
        public void onLoadSuccess(String name) {
            if (adObserver != null) {
                adObserver.onLoadSuccess(name);
            }
        }

        @Override
        public void onPaidEvent(String name, AdValue adValue) {
            if (adObserver != null) {
                adObserver.onPaidEvent(name, adValue);
            }
        }

        @Override
        public void onRequest(String name) {
            if (adObserver != null) {
                adObserver.onRequest(name);
            }
        }

        @Override
        public void onRewarded(String name, String rewardName, int rewardAmount) {
            if (adObserver != null) {
                adObserver.onRewarded(name, rewardName, rewardAmount);
            }
        }

        @Override
        public void onShowFailure(String name, String msg) {
            if (adObserver != null) {
                adObserver.onShowFailure(name, msg);
            }
        }

        @Override
        public void onShowSuccess(String name) {
            if (adObserver != null) {
                adObserver.onShowSuccess(name);
            }
        }
    }

    public static MediationDistributionManager singleton() {
        return DistributionHolder.getInstance();
    }

    public Callback getCallback(String pid) {
        Placement p = placements.get(pid);
        if (p == null) {
            MediationAds.w("can not found pid for %s on set callback", pid);
            return null;
        } else {
            return p.getCallback();
        }
    }

    public Context getContext() {
        // With no provider there is no context, so callers must handle null.
        if (contextProvider == null) {
            return null;
        } else {
            return contextProvider.getCurrentContext();
        }
    }

    public boolean has(String pid) {
        return placements.get(pid) != null;
    }

    public void initialize(Context context, String appKey, String vendors, boolean allVendors, boolean downloadDirectly, InitializationCallback callback) {
        // Once initialized, the new callback receives onSuccess right away and is not stored.
        if (isInitialized()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Stored before the in-progress check, so a call made during loading replaces the earlier
        // callback, and only the latest callback hears the result.
        this.callback = callback;

        if (initializing.get()) {
            return;
        }
        initializing.set(true);
        this.downloadDirectly = downloadDirectly;
        Configuration configuration = new Configuration();
        // The configuration reports back through onComplete on this object.
        configuration.load(context, appKey, allVendors, false, vendors, this);
    }

    public boolean isFailed(String pid) {
        Placement p = placements.get(pid);
        if (p == null) {
            MediationAds.w("can not found pid for %s on check failed", pid);
            return false;
        } else {
            return p.isFailed();
        }
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public boolean isLoaded(String pid) {
        Placement p = placements.get(pid);
        if (p == null) {
            MediationAds.w("can not found pid for %s on check loaded", pid);
            return false;
        } else {
            return p.isLoaded();
        }
    }

    public boolean isShown(String pid) {
        Placement p = placements.get(pid);
        if (p == null) {
            MediationAds.w("can not found pid for %s on check shown", pid);
            return false;
        } else {
            return p.isShown();
        }
    }

    public boolean load(String pid, Context context) {
        Placement p = placements.get(pid);
        if (p == null) {
            MediationAds.w("can not found pid for %s on load", pid);
            return false;
        } else {
            p.load(context);
            // true only means that a placement exists and its load was started, not that an ad
            // loaded.
            return true;
        }
    }

    @Override
    public void onComplete(Context context, Map<String, Placement> placements) {
        MediationAds.d("initialize configuration complete.");
        // A null map means the configuration failed; clearing initializing lets a later initialize
        // call try again.
        if (placements == null) {
            initializing.set(false);
            if (callback != null) {
                callback.onFailure("configuration load failed.");
            }
            return;
        }
        this.placements.clear();
        this.placements.putAll(placements);
        initializing.set(false);
        // initialized is set before any adapter reports, so isInitialized returns true from here
        // on, whatever the adapters do.
        initialized.set(true);

        MediationAds.d("initialize placements.");
        final List<MediationAdapter> adapterList = new ArrayList<>();
        for (Placement placement : placements.values()) {
            // Every placement shares the one wrapper, so swapping the app observer later needs no
            // change here.
            placement.setAdObserver(wrapAdObserver);
            for (MediationAdapter adapter : placement.getAdapters()) {
                adapter.setDownloadDirectly(downloadDirectly);
                // Every adapter gets these settings and reports to its own placement, including
                // duplicate ids that are not initialized below.
                adapter.setCallback(placement);
                // each adapter id is initialized only once
                int index = 0;
                // Linear scan on id, where index only acts as a found flag and -1 means an adapter
                // with the same id is already listed. For example, ids 104, 105, 104 across
                // placements leave two adapters, and the first 104 is the one kept.
                for (MediationAdapter _adapter : adapterList) {
                    if (adapter.id == _adapter.id) {
                        index = -1;
                        break;
                    }
                }
                if (index != -1) {
                    adapterList.add(adapter);
                }
            }
        }
        // Reached when no placement lists any adapter.
        if (adapterList.isEmpty()) {
            MediationAds.e("no adapters in configuration.");
            if (callback != null) {
                callback.onFailure("no adapters in configuration.");
            }
            return;
        }
        MediationAds.d("initialize %d adapters.", adapterList.size());

        // size is the number of distinct adapters, which is the number of reports needed before
        // the overall result is sent.
        final int size = adapterList.size();
        AdapterInitializationCallback adapterCallback = new AdapterInitializationCallback() {

            // These fields live in the one callback object that all adapters share, so a report
            // from any adapter advances the same total.
            private int count;
            private boolean anySuccess;

            @Override
            public void onFailed(MediationAdapter adapter) {
                ++count;
                MediationAds.d("    %s %s adapter at %d init failed.", adapter.name, adapter.type, count);
                // The result waits for the last report. With three adapters reporting fail,
                // success, fail, count reaches 3 on the third report and onSuccess is sent because
                // anySuccess is true; three failures send onFailure with an empty message.
                if (count >= size) {
                    // callback is the manager's field and is read at this point, so a callback set
                    // through setInitCallback during adapter setup still receives the result.
                    if (callback != null) {
                        if (anySuccess) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure("");
                        }
                    }
                }
            }

            @Override
            public void onSuccess(MediationAdapter adapter) {
                ++count;
                anySuccess = true;
                MediationAds.d("    %s %s adapter at %d initialized.", adapter.name, adapter.type, count);
                if (count >= size) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }

        };

        for (MediationAdapter adapter : adapterList) {
            MediationAds.d("    initialize adapter %s %s.", adapter.name, adapter.type);
            adapter.initialize(context, adapterCallback);
        }
    }

    public boolean load(String pid, Context context, float timeout) {
        Placement p = placements.get(pid);
        if (p == null) {
            MediationAds.w("can not found pid for %s on load use timeout", pid);
            return false;
        } else {
            p.load(context, timeout);
            return true;
        }
    }

    public void release(String pid) {
        Placement p = placements.get(pid);
        // An unknown pid is ignored without a warning.
        if (p != null) {
            p.release();
        }
    }

    public void setAdObserver(AdObserver adObserver) {
        WrapAdObserver.assignAdObserver(wrapAdObserver, adObserver);
    }

    public void setCallback(String pid, Callback callback) {
        Placement p = placements.get(pid);
        if (p == null) {
            MediationAds.w("can not found pid for %s on set callback", pid);
        } else {
            p.setCallback(callback);
        }
    }

    public void setChannelID(String pid, int cid) {
        Placement p = placements.get(pid);
        if (p == null) {
            MediationAds.w("can not found pid for %s on set channel id", pid);
        } else {
            p.setChannelID(cid);
        }
    }

    public void setContextProvider(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public void setInitCallback(InitializationCallback initCallback) {
        this.callback = initCallback;
    }

    public void setShowCheckMode(int showCheckMode) {
        this.showCheckMode = showCheckMode;
    }

    public void show(String pid, Activity activity, ViewGroup container, boolean uncheck) {
        Placement p = placements.get(pid);
        if (p == null) {
            MediationAds.w("can not found pid for %s on show", pid);
        } else {
            // The check is based on the type of the placement's target adapter; with no target
            // adapter the type is null and the ad is passed on unchecked.
            MediationAdapter adapter = p.getTargetAdapter();
            String type = adapter == null ? null : adapter.type;
            boolean canShow = true;
            String msg = null;
            // Only interstitials are checked, and modes other than standard and strict leave
            // canShow true. msg is set whenever a mode applies, so it is logged even when the
            // check passes.
            if (MediationConstants.T_INTERSTITIAL.equals(type)) {
                if (showCheckMode == MediationConstants.SHOW_CHECK_MODE_STANDARD) {
                    msg = "foregroundActivity is null";
                    canShow = (contextProvider == null ? null : contextProvider.getForegroundActivity()) != null;
                } else if (showCheckMode == MediationConstants.SHOW_CHECK_MODE_STRICT) {
                    msg = "foregroundActivity != showActivity";
                    // Compares by reference; a missing provider gives null, which matches only a
                    // null activity argument.
                    canShow = (contextProvider == null ? null : contextProvider.getForegroundActivity()) == activity;
                }
            }
            MediationAds.d("show pid<%s> errMsg<%s>", pid, msg);
            if (canShow) {
                p.show(activity, container, uncheck);
            } else {
                // A blocked show is reported through the placement's Callback, with the target
                // adapter and the mode's message; nothing is sent when no Callback is set.
                Callback callback = p.getCallback();
                if (callback != null) {
                    callback.onShowFailure(adapter, msg);
                }
            }
        }
    }

    private MediationDistributionManager() {
        this.showCheckMode = MediationConstants.SHOW_CHECK_MODE_STRICT;
        this.placements = new HashMap<>();
        this.initialized = new AtomicBoolean(false);
        this.initializing = new AtomicBoolean(false);
        this.wrapAdObserver = new WrapAdObserver();
    }

}
