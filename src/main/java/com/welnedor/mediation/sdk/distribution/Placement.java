/*
 * Loads one placement id through an ordered list of MediationAdapter instances and reports the
 * outcome to a Callback and an AdObserver. Every adapter is asked to load at once, and the
 * placement settles on the earliest adapter in list order that loaded, waiting on earlier pending
 * ones until the main-looper timeout fires. targetIndex carries that choice into isLoaded, isShown
 * and show, while rejected makes late adapter callbacks and the timeout do nothing once a result
 * is reported or a show starts. The expected order is setAdapters, setCallback and setAdObserver,
 * load, then show after success. release resets all of it.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.welnedor.mediation.sdk.distribution.observer.AdObserver;
import com.welnedor.mediation.sdk.distribution.observer.AdValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 投放点位
 */
class Placement implements MediationAdapter.Callback {
    /**
     * Seconds: load multiplies by 1000, so the default gives 60000 ms, and reload passes 3 times
     * this, 180 s.
     */
    private static final float TIMEOUT = 60; // 秒
    /**
     * 120000 ms, the window used by the show cap in show.
     */
    private static final long SHOWN_HOLD_DURATION = 1000L * 60 * 2;
    /**
     * 1800000 ms after a feed load succeeds before reloadIfNeed runs.
     */
    private static final long EFFECTIVE_DURATION = 1000L * 60 * 30;
    private final String name;
    private final String pid;
    private final List<MediationAdapter> adapters = new ArrayList<>();
    private Callback callback;
    /**
     * True once a load outcome is reported or a show begins; load and release clear it.
     */
    private volatile boolean rejected;
    private int errorCode;
    private String errorMsg;
    private final Handler handler;
    private Runnable timeOutTask;
    /**
     * Index of the chosen adapter, -1 for none; every reader bounds-checks it before use.
     */
    private int targetIndex;
    /**
     * Successful shows since the last release; firstShownPoint is the elapsedRealtime of the first
     * of them.
     */
    private int showTimes;
    private long firstShownPoint;
    private AdObserver adObserver;

    public Placement(int id, String name, String pid) {
        this.name = name;
        this.pid = pid;
        // Main looper, so the timeout and feed reload tasks run on the main thread whichever
        // thread called.
        handler = new Handler(Looper.getMainLooper());
    }

    private void notifyLoadFailure() {
        // A null message means no adapter supplied one, as when the timeout ends the load with
        // every adapter still pending.
        if (errorMsg == null) {
            errorMsg = "all adapter time out";
        }
        if (callback != null) {
            MediationAds.w(errorMsg);
            callback.onLoadFailure(errorCode, errorMsg);
        }
        if (adObserver != null) {
            adObserver.onLoadFailure(pid, errorMsg);
        }

    }

    private void notifyLoadSuccess(MediationAdapter adapter) {
        // Drops every pending task, including the load timeout, so a late timeout cannot report
        // failure after this success.
        handler.removeCallbacksAndMessages(null);
        // 信息流广告加载成功30分钟后，若仍未展示则重新加载
        if (!adapters.isEmpty() && "feed".equals(adapters.get(0).type)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadIfNeed();
                }
            }, EFFECTIVE_DURATION);
        }
        if (callback != null) {
            callback.onLoadSuccess(adapter);
        }
        if (adObserver != null) {
            adObserver.onLoadSuccess(pid);
        }
    }

    /**
     * Walks adapters in list order: the first loaded one wins, and an earlier one still pending
     * makes it return and wait unless this is the timeout. Example with [A, B]: B loads while A is
     * pending, so it waits; A then fails, so the walk passes A and picks B with targetIndex 1.
     */
    private void onLoadStateChanged(boolean timeOut) {
        for (MediationAdapter a : adapters) {
            if (a.isLoaded()) {
                rejected = true;
                targetIndex = adapters.indexOf(a);
                MediationAds.d("placement<%s, %s> success. adapter<%s, %s> target<%d> rejected:%b",
                        name, pid, a.name, a.type, targetIndex, rejected);
                notifyLoadSuccess(a);
                return;
            }
            if (!a.isFailed() && !timeOut) {
                return;
            }
        }
        // Reached when every adapter failed, or on timeout with none loaded.
        rejected = true;
        targetIndex = -1;
        notifyLoadFailure();
    }

    private void reload() {
        Context context = MediationDistributionManager.singleton().getContext();
        if (context != null) {
            release();
            // release has cleared the callback, so the reload's outcome reaches only the
            // AdObserver.
            load(context, 3 * TIMEOUT);
        }
    }

    private void reloadIfNeed() {
        // Reloads only while the target adapter still reports loaded.
        if (isLoaded()) {
            reload();
        }
    }

    public List<MediationAdapter> getAdapters() {
        return adapters;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Returns true for an empty adapter list.
     */
    public boolean isFailed() {
        MediationAds.d("check pid<%s> load failed.", pid);
        for (MediationAdapter a : adapters) {
            if (!a.isFailed()) {
                return false;
            }
        }
        return true;
    }

    public boolean isLoaded() {
        MediationAds.d("check pid<%s> load status.", pid);
        boolean loaded = targetIndex >= 0 && targetIndex < adapters.size() && adapters.get(targetIndex).isLoaded();
        MediationAds.d("target index<%d> for pid<%s> loaded:%s", targetIndex, pid, loaded);
        return loaded;
    }

    public boolean isShown() {
        MediationAds.d("check pid<%s> shown.", pid);
        boolean shown = targetIndex >= 0 && targetIndex < adapters.size() && adapters.get(targetIndex).isShown();
        MediationAds.d("target index<%d> for pid<%s> shown:%s", targetIndex, pid, shown);
        return shown;
    }

    public void load(Context context) {
        load(context, TIMEOUT);
    }

    /**
     * duration is in seconds; zero or less schedules no timeout. With no adapters nothing is
     * reported to any listener.
     */
    public void load(Context context, float duration) {
        MediationAds.d("placement<%s, %s> load", name, pid);
        if (adapters.isEmpty()) {
            MediationAds.w("there is no adapter for pid<%s> to load", pid);
            return;
        }
        rejected = false;
        targetIndex = -1;
        errorMsg = null;
        errorCode = 0;
        // Cancels a timeout left by an earlier load so only one is pending.
        if (timeOutTask != null) {
            handler.removeCallbacks(timeOutTask);
        }
        for (int i = 0, size = adapters.size(); i < size; i++) {
            MediationAdapter a = adapters.get(i);
            MediationAds.d("adapter<%s, %s> load on pid<%s> index<%d>", a.name, a.type, pid, i);
            a.load(context);
        }
        if (duration > 0) {
            // Created once and reused so removeCallbacks in load and show can find it.
            if (timeOutTask == null) {
                timeOutTask = new Runnable() {
                    @Override
                    public void run() {
                        if (!rejected) {
                            onLoadStateChanged(true);
                        }
                    }
                };
            }
            handler.postDelayed(timeOutTask, (long) (duration * 1000));
        }
        if (adObserver != null) {
            adObserver.onRequest(pid);
        }
    }

    @Override
    public void onClicked(MediationAdapter adapter) {
        if (callback != null) {
            callback.onClicked(adapter);
        }
        if (adObserver != null) {
            adObserver.onClicked(pid);
        }
    }

    @Override
    public void onClosed(MediationAdapter adapter, boolean reward) {
        if (callback != null) {
            callback.onClosed(adapter, reward);
        }
        if (adObserver != null) {
            adObserver.onClosed(pid);
        }
    }

    @Override
    public void onDislike(MediationAdapter adapter) {
        release();
    }

    @Override
    public void onLoadFailure(MediationAdapter adapter, int code, String msg) {
        // The code and message are stored before the rejected check, so the last failure reported
        // is what notifyLoadFailure sends.
        errorMsg = msg;
        errorCode = code;
        int index = adapters.indexOf(adapter);
        MediationAds.w("adapter<%s, %s> for pid<%s> index<%d> load failure: %s", adapter.name,
                adapter.type, pid, index, msg);
        if (rejected) {
            return;
        }
        // Callbacks from adapters not in this list are ignored.
        if (index < 0) {
            return;
        }
        onLoadStateChanged(false);
    }

    @Override
    public void onLoadSuccess(MediationAdapter adapter) {
        int index = adapters.indexOf(adapter);
        MediationAds.d("adapter<%s, %s> success on pid<%s> index<%d> target<%d>, rejected:%b",
                adapter.name, adapter.type, pid, index, targetIndex, rejected);
        if (rejected) {
            return;
        }
        if (index < 0) {
            return;
        }
        synchronized (this) {
            // Keeps the lowest loaded index; onLoadStateChanged then recomputes the target from
            // the whole list anyway.
            if (index < targetIndex || targetIndex == -1) {
                targetIndex = index;
            }
        }
        onLoadStateChanged(false);
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        if (adObserver != null) {
            adObserver.onPaidEvent(pid, adValue);
        }
    }

    @Override
    public void onRewarded(MediationAdapter adapter, String type, int amount) {
        if (callback != null) {
            callback.onRewarded(adapter, type, amount);
        }
        if (adObserver != null) {
            adObserver.onRewarded(pid, type, amount);
        }
    }

    @Override
    public void onShowFailure(MediationAdapter adapter, String msg) {
        if (callback != null) {
            callback.onShowFailure(adapter, msg);
        }
        if (adObserver != null) {
            adObserver.onShowFailure(pid, msg);
        }
    }

    @Override
    public void onShowSuccess(MediationAdapter adapter) {
        if (callback != null) {
            callback.onShowSuccess(adapter);
        }
        if (adObserver != null) {
            adObserver.onShowSuccess(pid);
        }
        // Counted after listeners are notified; the first success stamps the time the show cap
        // measures from.
        showTimes += 1;
        if (showTimes == 1) {
            firstShownPoint = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onSkip(MediationAdapter adapter) {
        if (callback != null) {
            callback.onSkip(adapter);
        }
    }

    @Override
    public void onTick(MediationAdapter adapter, long millis) {
        if (callback != null) {
            callback.onTick(adapter, millis);
        }
    }

    /**
     * Keeps the adapter list and AdObserver but drops the callback and every pending handler task.
     */
    public void release() {
        rejected = false;
        targetIndex = -1;
        showTimes = 0;
        firstShownPoint = 0;
        callback = null;
        handler.removeCallbacksAndMessages(null);
        for (MediationAdapter a : adapters) {
            a.release();
        }
    }

    public void setAdObserver(AdObserver adObserver) {
        this.adObserver = adObserver;
    }

    /**
     * Copies the entries; null or empty input leaves the list empty.
     */
    public void setAdapters(List<MediationAdapter> adapters) {
        this.adapters.clear();
        if (adapters == null || adapters.isEmpty()) {
            return;
        }
        this.adapters.addAll(adapters);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setChannelID(int channelId) {
        if (adapters.isEmpty()) {
            return;
        }
        for (MediationAdapter adapter: adapters) {
            if (adapter != null) {
                adapter.setChannelID(channelId);
            }
        }
    }

    /**
     * forceLoaded skips the adapter's isLoaded check; an invalid targetIndex returns without
     * reporting anything.
     */
    public void show(Activity activity, ViewGroup container, boolean forceLoaded) {
        MediationAds.d("show pid<%s> index<%d>", pid, targetIndex);
        if (targetIndex < 0 || targetIndex >= adapters.size()) {
            return;
        }
        MediationAdapter adapter = adapters.get(targetIndex);
        if (adapter == null) {
            MediationAds.w("adapter is null on %d", targetIndex);
            return;
        }
        if (!forceLoaded && !adapter.isLoaded()) {
            MediationAds.w("adapter<%s, %s> on pid<%s> index<%d> has not loaded", adapter.name,
                    adapter.type, pid, targetIndex);
            return;
        }
        // After 3 successful shows the cap applies once more than 2 minutes have passed since the
        // first: with showTimes 3 and firstShownPoint 150000 ms ago, the show is refused, reported
        // as a show failure, and a reload starts if the target is still loaded.
        if (showTimes >= 3 && SystemClock.elapsedRealtime() - firstShownPoint > SHOWN_HOLD_DURATION) {
            MediationAds.d("show pid<%s> showTimes<%d> reload", pid, showTimes);
            String msg = String.format(Locale.ENGLISH, "time over show pid<%s> showTimes<%d>",
                    pid, showTimes);
            onShowFailure(adapter, msg);
            reloadIfNeed();
            return;
        }
        MediationAds.d("show adapter<%s, %s> on pid<%s>", adapter.name, adapter.type, pid);
        // Stopping the timeout and setting rejected keeps late load results from moving
        // targetIndex while this adapter shows.
        if (timeOutTask != null) {
            handler.removeCallbacks(timeOutTask);
        }
        rejected = true;
        adapter.show(activity, container);
    }
}
