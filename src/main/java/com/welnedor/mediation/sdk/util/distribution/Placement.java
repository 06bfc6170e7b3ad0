/*
 * Groups an ordered list of mediation adapters under one pid and loads them all at once, choosing
 * the adapter with the lowest index that reports loaded as the one to show. Adapter events arrive
 * through the MediationAdapter.Callback methods, and load results pass to onLoadStateChanged,
 * which reports one success or one failure per load to the caller's callback and to the observer.
 * The rejected flag is set once an outcome is reported or a show starts, and from then on late
 * load results and the timeout are ignored until the next load or release. A main-looper Handler
 * runs the load timeout and, for feed placements, a delayed reload. Callers set adapters before
 * load and call load before show, because show uses the index chosen by the load.
 */
package com.welnedor.mediation.sdk.util.distribution;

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

class Placement implements MediationAdapter.Callback {

    /**
     * 超过多少时间重置播放次数
     */
    private static final long SHOWN_HOLD_DURATION = 120000L;
    /**
     * Delay of 1800000 ms (30 minutes) after a successful load of a feed placement before
     * reloadIfNeed runs.
     */
    private static final long EFFECTIVE_DURATION = 1800000;

    /**
     * Default load timeout in seconds; load multiplies it by 1000, so 60 gives 60000 ms, and
     * reload passes three times this value, 180 seconds.
     */
    private static final float TIMEOUT = 60f;

    /**
     * Order is priority: a lower index wins when several adapters have loaded; the list object is
     * final, so setAdapters clears and refills it.
     */
    private final List<MediationAdapter> adapters = new ArrayList<>();
    private final String name;
    private final String pid;
    private Callback callback;
    private AdObserver adObserver;
    /**
     * Set once a load outcome is reported or a show starts; while it is true, adapter load results
     * and the timeout task are ignored. Load and release clear it.
     */
    private volatile boolean rejected;
    /**
     * Bound to the main looper, so timeout and reload tasks run on the main thread whichever
     * thread built the placement.
     */
    private final Handler handler;
    /**
     * Created on the first load that has a positive timeout and reused later, so the same instance
     * can be removed before the next load or when a show starts.
     */
    private Runnable timeOutTask;

    /**
     * 播放时，选中的广告渠道的下标
     */
    private int targetIndex;

    /**
     * 播放次数
     */
    private int showTimes;

    /**
     * 第一次播放的时间点
     */
    private long firstShownPoint;

    /**
     * Last adapter load error, reported by notifyLoadFailure; each load clears it.
     */
    private String errorMsg;
    private int errorCode;

    public Placement(int weight,
                     String name,
                     String pid) {
        this.name = name;
        this.pid = pid;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the internal list itself, so changes the caller makes also change this placement.
     */
    public List<MediationAdapter> getAdapters() {
        return adapters;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Null when no adapter is chosen (-1) or when the index lies outside a list that has since
     * been replaced.
     */
    public MediationAdapter getTargetAdapter() {
        if (targetIndex >= 0 && targetIndex < adapters.size()) {
            return adapters.get(targetIndex);
        }

        return null;
    }

    /**
     * True only when every adapter reports failure, so an empty adapter list counts as failed.
     */
    public boolean isFailed() {
        MediationAds.d("check pid<%s> load failed.", pid);
        for (MediationAdapter adapter : adapters) {
            if (!adapter.isFailed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the chosen adapter is checked; another adapter that has loaded does not make this true.
     */
    public boolean isLoaded() {
        MediationAds.d("check pid<%s> load status.", pid);
        boolean loaded = targetIndex >= 0
                && targetIndex < adapters.size()
                && adapters.get(targetIndex).isLoaded();
        MediationAds.d("target index<%d> for pid<%s> loaded:%s", targetIndex, pid, loaded);
        return loaded;
    }

    public boolean isShown() {
        MediationAds.d("check pid<%s> shown.", pid);
        boolean shown = targetIndex >= 0
                && targetIndex < adapters.size()
                && adapters.get(targetIndex).isShown();
        MediationAds.d("target index<%d> for pid<%s> shown:%s", targetIndex, pid, shown);

        return shown;
    }

    /**
     * Forwards to the caller's callback with the adapter and to the observer with the pid; either
     * may be null.
     */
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
    public void onClosed(MediationAdapter adapter, boolean success) {
        if (callback != null) {
            callback.onClosed(adapter, success);
        }
        if (adObserver != null) {
            adObserver.onClosed(pid);
        }
    }

    /**
     * Clears the whole placement, callback included, so the caller gets no more events until
     * setCallback is called again.
     */
    @Override
    public void onDislike(MediationAdapter adapter) {
        release();
    }

    @Override
    public void onLoadFailure(MediationAdapter adapter, int errorCode, String errorMsg) {
        // The error is stored even when the result is then ignored, so notifyLoadFailure reports
        // the most recent failure received.
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        int index = adapters.indexOf(adapter);
        MediationAds.w("adapter<%s, %s> for pid<%s> index<%d> load failure: %s",
                adapter.name, adapter.type, pid, index, errorMsg);
        if (rejected) {
            return;
        }

        // Results from adapters not in the list give index -1 and are dropped.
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

        // Keeps the lowest index seen: with target 2, a success from index 0 sets it to 0, and a
        // later success from index 3 leaves it at 0.
        synchronized (this) {
            if (index < targetIndex || targetIndex == -1) {
                targetIndex = index;
            }
        }

        onLoadStateChanged(false);
    }

    /**
     * Paid events go only to the observer, not to the callback.
     */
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
    public void onShowFailure(MediationAdapter adapter, String errorMsg) {
        if (callback != null) {
            callback.onShowFailure(adapter, errorMsg);
        }
        if (adObserver != null) {
            adObserver.onShowFailure(pid, errorMsg);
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

        // Show count for the limit in show; the first success stamps the time the 120000 ms window
        // is measured from.
        showTimes++;
        if (showTimes == 1) {
            firstShownPoint = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Skip and tick events go only to the callback.
     */
    @Override
    public void onSkip(MediationAdapter adapter) {
        if (callback != null) {
            callback.onSkip(adapter);
        }
    }

    @Override
    public void onTick(MediationAdapter adapter, long tick) {
        if (callback != null) {
            callback.onTick(adapter, tick);
        }
    }

    private void notifyLoadFailure() {
        // No adapter failure was stored when the timeout fired while adapters were still pending,
        // so a default message is used and errorCode stays 0.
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
        // Clears every task on the handler, the load timeout included, before the feed refresh may
        // be scheduled again.
        handler.removeCallbacksAndMessages(null);
        // Only placements whose first adapter has type feed get the refresh; after 30 minutes
        // reloadIfNeed reloads only if the chosen adapter still reports loaded.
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
     * Loads with the default timeout.
     */
    public void load(Context context) {
        load(context, TIMEOUT);
    }

    /**
     * tryCount is a timeout in seconds: 60 posts the timeout task 60000 ms later. Zero or below
     * posts none, so the outcome waits until the adapters ahead of the first loaded one have all
     * failed.
     */
    public void load(Context context, float tryCount) {
        MediationAds.d("placement<%s, %s> load", name, pid);

        // With no adapters nothing is reset or reported, not even a failure, and the state from
        // earlier loads remains.
        if (adapters.isEmpty()) {
            MediationAds.w("there is no adapter for pid<%s> to load", pid);
            return;
        }

        // Resets the previous round before any adapter starts, so this round's results are not
        // dropped by a rejected flag or target left from the last one.
        rejected = false;
        targetIndex = -1;
        errorMsg = null;
        errorCode = 0;
        // Removes a timeout still pending from an earlier load so it cannot end this round early.
        if (timeOutTask != null) {
            handler.removeCallbacks(timeOutTask);
        }

        final int size = adapters.size();
        for (int i = 0; i < size; i++) {
            MediationAdapter adapter = adapters.get(i);
            MediationAds.d("adapter<%s, %s> load on pid<%s> index<%d>",
                    adapter.name, adapter.type, pid, i);

            adapter.load(context);
        }

        // The timeout forces a decision: onLoadStateChanged(true) takes the first loaded adapter
        // or, if none has loaded, reports failure even while adapters are pending.
        if (tryCount > 0) {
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

            handler.postDelayed(timeOutTask, (long) (tryCount * 1000f));
        }

        if (adObserver != null) {
            adObserver.onRequest(pid);
        }
    }

    /**
     * The adapter list and observer are kept, so load can be called again after this.
     */
    public void release() {
        rejected = false;
        targetIndex = -1;
        showTimes = 0;
        firstShownPoint = 0;
        callback = null;
        handler.removeCallbacksAndMessages(null);
        for (MediationAdapter adapter : adapters) {
            adapter.release();
        }
    }

    public void setAdapters(List<MediationAdapter> adapters) {
        this.adapters.clear();
        if (adapters != null && !adapters.isEmpty()) {
            this.adapters.addAll(adapters);
        }
    }

    public void setAdObserver(AdObserver observer) {
        this.adObserver = observer;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Passes the id to each adapter that is not null.
     */
    public void setChannelID(int channelID) {
        if (adapters.isEmpty()) {
            return;
        }
        for (MediationAdapter adapter : adapters) {
            if (adapter != null) {
                adapter.setChannelID(channelID);
            }
        }
    }

    /**
     * showLoading lets the show go ahead even when the chosen adapter does not report loaded.
     */
    public void show(Activity activity, ViewGroup container, boolean showLoading) {
        MediationAds.d("show pid<%s> index<%d>", pid, targetIndex);

        if (targetIndex < 0 || targetIndex >= adapters.size()) {
            return;
        }

        final MediationAdapter adapter = adapters.get(targetIndex);
        if (adapter == null) {
            MediationAds.w("adapter is null on %d", targetIndex);
            return;
        }

        if (showLoading || adapter.isLoaded()) {
            // Example: after three shows, if 130000 ms have passed since the first, this call
            // reports a show failure and tries a reload; within 120000 ms the show proceeds.
            if (showTimes >= 3
                    && SystemClock.elapsedRealtime() - firstShownPoint > SHOWN_HOLD_DURATION) {
                MediationAds.d("show pid<%s> showTimes<%d> reload", pid, showTimes);
                onShowFailure(adapter, String.format(Locale.ENGLISH,
                        "time over show pid<%s> showTimes<%d>", pid, showTimes));
                reloadIfNeed();
                return;
            }

            MediationAds.d("show adapter<%s, %s> on pid<%s>",
                    adapter.name, adapter.type, pid);
            // Starting a show cancels the timeout and sets rejected, so late load results cannot
            // move the target while it is shown.
            if (timeOutTask != null) {
                handler.removeCallbacks(timeOutTask);
            }
            rejected = true;
            adapter.show(activity, container);
        } else {
            MediationAds.w("adapter<%s, %s> on pid<%s> index<%d> has not loaded",
                    adapter.name, adapter.type, pid, targetIndex);
        }
    }

    /**
     * Walks the adapters in priority order and reports the first loaded one. A pending adapter
     * (neither loaded nor failed) ahead of any loaded one stops the walk to wait, unless this is
     * the timeout. Example: [failed, pending, loaded] waits, and on timeout it picks index 2.
     * Reaching the end means none loaded, so failure is reported.
     */
    private void onLoadStateChanged(boolean isTimeOut) {
        for (MediationAdapter adapter : adapters) {
            if (adapter.isLoaded()) {
                //  拒绝接收其它结果
                rejected = true;
                // Replaces any index set in onLoadSuccess with the first loaded adapter in list
                // order.
                targetIndex = adapters.indexOf(adapter);

                MediationAds.d("placement<%s, %s> success. adapter<%s, %s> target<%d> rejected:%b",
                        name, pid, adapter.name, adapter.type, targetIndex, rejected);
                notifyLoadSuccess(adapter);
                return;
            }

            if (!adapter.isFailed() && !isTimeOut) {
                return;
            }
        }

        rejected = true;
        targetIndex = -1;
        notifyLoadFailure();
    }

    /**
     * Reloads only while the chosen adapter still reports loaded; otherwise nothing happens.
     */
    private void reloadIfNeed() {
        if (isLoaded()) {
            reload();
        }
    }

    /**
     * Does nothing when the manager has no context. Release clears the callback, so results of
     * this reload, with its 180 second timeout, reach only the observer.
     */
    private void reload() {
        Context context = MediationDistributionManager.singleton().getContext();
        if (context != null) {
            release();
            load(context, TIMEOUT * 3);
        }
    }
}
