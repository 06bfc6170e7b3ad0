/*
 * Coordinates loading and showing of ad placements through one shared instance. load and preload
 * call loadPlacement, which gives each Placement a callback that retries failures, forwards
 * results to the caller's AdListener kept per placement, and schedules a ReloadTask. Reload tasks
 * wait on a background HandlerThread, started by the first successful load, and then hop to the
 * main thread to call placement.reload. show takes a view from viewCache or from the placement,
 * moves it into the given parent and calls render. terminate stops the background thread and
 * empties viewCache, which is static and so shared by every instance.
 */
package com.welnedor.adlib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnedor.adlib.source.Placement;

import java.util.HashMap;

/**
 * Ad loader.
 */
@Keep
@SuppressWarnings({"unused", "WeakerAccess"})
public class AdLoader {
    // Holds the instance that singleton() creates on first use; null until then.
    public static AdLoader singleton;

    // Delay before a loaded placement is reloaded: 1000 ms × 60 × 30 = 1,800,000 ms, thirty
    // minutes. Every successful load reposts the placement's ReloadTask with this delay.
    public static final long VALID_TIME = 1000L * 60 * 30;
    // Source order handed to every placement in loadPlacement; it stays null, and is passed as
    // null, until setSortIndex is called.
    public int[] sortIndex;
    // Set by the first call to preload(Context, Placement...); every later call returns at once,
    // so preloading runs only once per instance.
    public boolean preloadStarted = false;
    // Makes applyPlacementSizes compute the SPLASH and SHARE sizes only once.
    public boolean sizesApplied;
    // A key mapped to null makes the next show call createView again and cache the new view, while
    // preload still counts that key as present.
    public static HashMap<Placement, View> viewCache = new HashMap<>();
    // Background thread that only waits out ReloadTask delays; created on the first successful
    // load of any placement and quit by terminate.
    public HandlerThread refreshThread;
    // Monitor guarding creation of refreshThread and refreshHandler in onLoaded.
    public Object lock = new Object();
    // Latest caller listener per placement. loadPlacement overwrites it on every call, null
    // included, and the load callbacks read it when they fire rather than capturing it.
    public HashMap<Placement, AdListener> listeners = new HashMap<>();
    // One ReloadTask per placement, reused so that a newer load can cancel the pending post before
    // posting again.
    public HashMap<Placement, ReloadTask> reloadTasks = new HashMap<>();
    // Handler on the main looper, created lazily by ReloadTask.run and dropped by terminate.
    public Handler mainHandler;
    // Handler on refreshThread's looper that delays ReloadTask runs.
    public Handler refreshHandler;

    // Cleared to null by show whenever a view is attached; nothing in this file sets a non-null
    // value.
    @Nullable
    public Activity pendingActivity;

    // The unlocked null check skips the monitor once the instance exists; the second check inside
    // the lock keeps two threads that both saw null from creating two instances.
    public static AdLoader singleton() {
        if (singleton == null) {
            synchronized (AdLoader.class) {
                if (singleton == null) {
                    singleton = new AdLoader();
                }
            }
        }
        return singleton;
    }

    public void review(boolean enabled) {
    }

    // Called by show when a view placement yields no view; the body is empty, so that case shows
    // nothing.
    public final void skipRender() {
    }

    /**
     * Show ad.
     *
     * @param activity Current activity.
     * @param parent   Which view group holds the ad view.
     * @throws IllegalArgumentException If placement is view, then parent must not be null.
     */
    @MainThread
    public void show(@NonNull Activity activity, @NonNull Placement placement, @NonNull ViewGroup parent) {
        // Passes null layout params, which show turns into WRAP_CONTENT in both directions;
        // clearHost becomes true.
        show(activity, placement, parent, null);
    }

    /**
     * Show ad.
     *
     * @param activity  Current activity.
     * @param parent    Which view group holds the ad view.
     * @param clearHost True if clear parent view first; otherwise false
     * @throws IllegalArgumentException If placement is view, then parent must not be null.
     */
    @MainThread
    public void show(@NonNull Activity activity, @NonNull Placement placement, boolean clearHost, @NonNull ViewGroup parent) {
        // Lets the caller keep the parent's existing children by passing clearHost false.
        show(activity, placement, clearHost, parent, null);
    }

    /**
     * Show ad.
     *
     * @param activity Current activity.
     * @param parent   Which view group holds the ad view.
     * @param lp       The layout parameters which used when add the ad view to parent.
     * @return Always true.
     * @throws IllegalArgumentException If placement is view, then parent must not be null.
     */
    @MainThread
    public boolean show(@NonNull Activity activity, @NonNull Placement placement, @Nullable ViewGroup parent, @Nullable ViewGroup.LayoutParams lp) {
        // clearHost defaults to true here, so the parent's children are removed before the ad view
        // is added.
        return show(activity, placement, true, parent, lp);
    }

    /**
     * Show ad.
     *
     * @param activity  Current activity.
     * @param parent    Which view group holds the ad view.
     * @param lp        The layout parameters which used when add the ad view to parent.
     * @param clearHost True if clear parent view first; otherwise false
     * @return Always true.
     * @throws IllegalArgumentException If placement is view, then parent must not be null.
     */
    @MainThread
    public boolean show(@NonNull Activity activity, @NonNull Placement placement, boolean clearHost, @Nullable ViewGroup parent, @Nullable ViewGroup.LayoutParams lp) {
        // Only view placements need a parent; a non-view placement may pass null and is just
        // rendered.
        boolean isView = placement.isView(); // placement is view
        ViewGroup realParent = parent;
        if (parent == null && isView) {
            throw new IllegalArgumentException("parent must not be null");
        }

        View view;
        // A cached view is reused; otherwise the placement builds one against the parent, and only
        // placements that need caching keep it for the next show.
        view = viewCache.get(placement);
        if (view == null) {
            view = placement.createView(activity, realParent);
            if (placement.needCache()) {
                viewCache.put(placement, view);
            }
        }
        if (view != null) {
            // Remove from old parent
            ViewParent oldParent = view.getParent();
            // A view can have only one parent, so it is detached from wherever an earlier show put
            // it; without this addView would throw IllegalStateException.
            if (oldParent != null && oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(view);
            }
            // Real show
            pendingActivity = null;
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (clearHost) {
                realParent.removeAllViews();
            }
            realParent.addView(view, lp);
            placement.render(activity);
        } else if (!isView) {
            placement.render(activity);
        } else {
            // No view cache and placement is view, skip
            skipRender();
        }
        // Returns true in every branch; the exception is the only other outcome.
        return true;
    }

    /**
     * Check is loaded
     */
    public boolean isLoaded(Placement placement) {
        return placement.isLoaded();
    }

    /**
     * Load ad.
     *
     * @param context Current context.
     * @param format  Which placement you want to load.
     */
    public void load(@NonNull Context context, @NonNull Placement... format) {
        // Loads with no listener. loadPlacement stores that null, which erases any listener set
        // earlier through setListener.
        load(context, null, null, format);
    }

    /**
     * Load ad.
     *
     * @param context  Current context.
     * @param listener Loaded callback.
     * @param format   Which placement you want to load.
     */
    public void load(@NonNull Context context, @Nullable AdLoader.AdListener listener, @NonNull Placement... format) {
        // Passes no parent; the listener goes through to every placement in format.
        load(context, null, listener, format);
    }

    /**
     * Load ad.
     *
     * @param context Current context.
     * @param parent  Not used.
     * @param format  Which placement you want to load.
     */
    public void load(@NonNull Context context, @Nullable ViewGroup parent, @NonNull Placement... format) {
        // Sizes are fixed before any placement loads, so SPLASH and SHARE load with the computed
        // width.
        applyPlacementSizes(context);
        for (Placement placement : format) {
            placement.resetIndex();
            // Each placement is reset and loaded in turn, and its listener slot is set to null.
            loadPlacement(context, placement, null);
        }
    }

    /**
     * Load ad.
     *
     * @param context  Current context.
     * @param parent   Not used.
     * @param listener Loaded callback.
     * @param format   Which placement you want to load.
     */
    public void load(@NonNull Context context, @Nullable ViewGroup parent, @Nullable AdLoader.AdListener listener, @NonNull Placement... format) {
        applyPlacementSizes(context);
        for (Placement placement : format) {
            placement.resetIndex();
            // The same listener is registered for every placement in format.
            loadPlacement(context, placement, listener);
        }
    }

    /**
     * Preload view type placement for quick show.
     *
     * @param context Current context.
     */
    public void preload(@NonNull Context context) {
        // Sizes are applied here because the varargs overload does not apply them itself.
        applyPlacementSizes(context);

        // Preloads only SPLASH and SHARE.
        preload(context, Placement.SPLASH, Placement.SHARE);
    }

    /**
     * Preload.
     *
     * @param context Current context.
     * @param format  Which placement you want to load.
     */
    public void preload(@NonNull Context context, @NonNull Placement... format) {
        if (preloadStarted) {
            return;
        }
        preloadStarted = true;
        // Auto load
        for (Placement placement : format) {
            // Skips placements that already have a viewCache key, even a null one, unless
            // hasExpired says otherwise. After a successful load onLoaded stores null for cached
            // placements, so those are skipped until they expire.
            if (!viewCache.containsKey(placement) || placement.hasExpired()) {
                loadPlacement(context, placement, null);
            }
        }
    }

    /**
     * Set listener for placement.
     *
     * @param placement Placement
     * @param listener  Callback
     */
    public void setListener(@NonNull Placement placement, @Nullable AdListener listener) {
        // Callbacks read this map when they fire, so a listener set after a load has started still
        // gets later results; the next load call replaces it.
        listeners.put(placement, listener);
    }

    /**
     * Clear placement.
     *
     * @param context    Current context.
     * @param placements Which placement you want to clear
     */
    public void clear(@NonNull Context context, @NonNull Placement... placements) {
        for (Placement placement : placements) {
            // Clears the placement with its cached view, or with null if none is cached, then
            // reloads it at once with no listener.
            View view = viewCache.get(placement);
            placement.clear(view);
            loadPlacement(context, placement, null);
        }
    }

    /**
     * Destroy placement.
     *
     * @param context    Context
     * @param placements Placements you want to destroy
     */
    public void destroy(@NonNull Context context, @NonNull Placement... placements) {
        destroy(context, true, placements);
    }

    /**
     * Destroy placement.
     *
     * @param context    Context
     * @param autoReload True if auto reload ad; otherwise no reload.
     * @param placements Placements you want to destroy
     */
    public void destroy(@NonNull Context context, boolean autoReload, @NonNull Placement... placements) {
        for (Placement placement : placements) {
            placement.destroy();
            // The listener is removed whether or not a reload follows; a reload would store null
            // anyway.
            listeners.remove(placement);

            // When autoReload is true (the default of the short overload), a fresh load starts
            // straight after destroy.
            if (autoReload) {
                loadPlacement(context, placement, null);
            }
        }
    }

    /**
     * Set sort index of normal sources.
     *
     * @param sortIndex Index
     */
    public void setSortIndex(@Nullable int[] sortIndex) {
        // null is replaced with a fixed default order, so sortIndex is never null after this call.
        if (sortIndex == null) {
            sortIndex = new int[]{1, 0, 2};
        }
        this.sortIndex = sortIndex;
    }

    /**
     * Pause all source request.
     *
     * @param placements Placement
     */
    public void pause(@NonNull Placement... placements) {
        for (Placement placement : placements) {
            placement.pause();
        }
    }

    /**
     * Resume source request.
     *
     * @param placements Placement
     */
    public void resume(@NonNull Placement... placements) {
        for (Placement placement : placements) {
            placement.resume();
        }
    }

    /**
     * Stop ad refresh thread and clear memory cache.
     */
    public void terminate() {
        // Nothing to stop until a load has succeeded, since only onLoaded starts the thread.
        // quitSafely delivers messages already due but drops delayed ones, so pending ReloadTasks
        // never fire.
        if (refreshThread != null) {
            refreshThread.quitSafely();
            refreshThread = null;
            if (refreshHandler != null) {
                refreshHandler = null;
            }
            if (mainHandler != null) {
                mainHandler = null;
            }
        }
        // Clean view cache
        viewCache.clear();
    }

    /**
     * Real load function
     */
    public final void loadPlacement(@NonNull Context context, @NonNull Placement placement, @Nullable AdListener listener) {
        // Every load, retries included, reapplies the current sortIndex.
        placement.setSortIndex(sortIndex);
        // Stored before the load starts so the callbacks below find it; retries pass the same
        // listener back in.
        listeners.put(placement, listener);
        // This anonymous callback is also passed to each ReloadTask, so reloads report through the
        // same retry and rescheduling logic.
        placement.load(context, new SimpleAdListener() {
            @Override
            public void onLoadFailure() {
                AdListener listener = listeners.get(placement);
                // While canRetry is true, failures recurse into loadPlacement and the caller hears
                // nothing; only the last failure reaches the listener.
                if (placement.canRetry()) {
                    loadPlacement(context, placement, listener);
                    return;
                }
                if (listener != null) {
                    listener.onLoadFailure();
                }
            }

            @Override
            public void onLoaded() {
                if (placement.needCache()) {
                    // Stores null rather than a view, so the next show calls createView again for
                    // the newly loaded ad.
                    viewCache.put(placement, null);
                }
                // Check reload service
                if (refreshHandler == null) {
                    synchronized (lock) {
                        if (refreshHandler == null) {
                            refreshThread = new HandlerThread("ad-refresh");
                            refreshThread.start();
                            refreshHandler = new Handler(refreshThread.getLooper());
                        }
                        lock.notifyAll();
                    }
                }

                // One pending reload per placement: the old post is removed before reposting.
                // Example: a load at minute 0 schedules minute 30; another load finishing at
                // minute 10 cancels that and schedules minute 40.
                ReloadTask task = reloadTasks.get(placement);
                if (task == null) {
                    task = new ReloadTask(context, placement, this);
                    reloadTasks.put(placement, task);
                } else {
                    refreshHandler.removeCallbacks(task);
                }
                refreshHandler.postDelayed(task, VALID_TIME);
                AdListener listener = listeners.get(placement);
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onRenderFailure(@Nullable View view) {
                AdListener listener = listeners.get(placement);
                // Same retry rule as a load failure; once retries are exhausted, the failed view
                // is detached from its parent before the listener is told.
                if (placement.canRetry()) {
                    loadPlacement(context, placement, listener);
                    return;
                }
                if (view != null) {
                    ViewParent parent = view.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                    }
                }
                if (listener != null) {
                    listener.onRenderFailure(view);
                }
            }

            @Override
            public void onClosed(@Nullable ViewParent parent) {
                // When the argument is a View it is removed from its own parent, so the closed
                // element leaves the layout before the listener hears of it.
                if (parent != null && parent instanceof View) {
                    ViewParent grandParent = parent.getParent();
                    if (grandParent != null && grandParent instanceof ViewGroup) {
                        ((ViewGroup) grandParent).removeView((View) parent);
                    }
                }
                AdListener listener = listeners.get(placement);
                if (listener != null) {
                    // Call onClosed
                    listener.onClosed(parent);
                }
            }
        });
    }

    /**
     * Choose size for splash and share placement.
     */
    public final synchronized void applyPlacementSizes(@NonNull Context context) {
        // synchronized together with sizesApplied, so concurrent first calls compute the sizes
        // only once.
        if (sizesApplied) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width in dp less 10. Example: 1080 px at density 2.75 gives 392.7, cast to 392, minus 10
        // = 382.
        int width = (int) (dm.widthPixels / dm.density) - 10;
        // Both placements get the same width and a fixed height of 85.
        Placement.SPLASH.setSize(width, 85);
        Placement.SHARE.setSize(width, 85);
        sizesApplied = true;
    }

    /**
     * Ad listener
     */
    @Keep
    public interface AdListener {
        /**
         * Ad has been loaded.
         */
        @MainThread
        void onLoaded();

        /**
         * Ad has failed to load.
         */
        @MainThread
        void onLoadFailure();

        /**
         * Ad has been render and clicked.
         */
        @MainThread
        void onClicked();

        /**
         * Ad has been render and closed.
         */
        @MainThread
        void onClosed(@Nullable ViewParent parent);

        /**
         * Ad has been render and view is showed.
         */
        @MainThread
        void onShow(@Nullable View view);

        /**
         * Ad has failed to render.
         */
        @MainThread
        void onRenderFailure(@Nullable View view);

        /**
         * User has rewarded after video ad play completed.
         */
        @MainThread
        void onRewarded();

        /**
         * Ad has been render and view is showed.
         *
         * @param view       View
         * @param viewRatio  Ratio = 1f * view.getWidth() / view.getHeight()
         * @param imageRatio The height ratio of image and view, i.e. imageHeight/viewHeight
         */
        @MainThread
        void onRenderSuccess(@Nullable View view, float viewRatio, float imageRatio);
    }

    // No-op versions of every AdListener callback, so subclasses such as the callback in
    // loadPlacement override only what they need.
    @Keep
    public static class SimpleAdListener implements AdListener {

        @Override
        public void onLoaded() {

        }

        @Override
        public void onLoadFailure() {

        }

        @Override
        public void onClicked() {

        }

        @Override
        public void onClosed(@Nullable ViewParent parent) {

        }

        @Override
        public void onShow(@Nullable View view) {

        }

        @Override
        public void onRenderFailure(@Nullable View view) {

        }

        @Override
        public void onRewarded() {

        }

        @Override
        public void onRenderSuccess(@Nullable View view, float viewRatio, float imageRatio) {

        }
    }

    // Runs on refreshThread when its delay ends and posts the real reload to the main thread,
    // where the listener methods are marked to run.
    @Keep
    public class ReloadTask implements Runnable {
        public Context context;
        public Placement placement;
        /**
         * The callback from loadPlacement, so reload results follow the same retry and
         * rescheduling path.
         */
        public AdListener listener;

        public ReloadTask(Context context, Placement placement, AdListener listener) {
            this.context = context;
            this.placement = placement;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Created lazily, and bound to the main looper whichever thread creates it.
            Handler handler = mainHandler;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
                mainHandler = handler;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // reload gets the stored callback, not the caller's listener; the callback
                    // reaches the caller through the listeners map.
                    placement.reload(context, listener);
                }
            });
        }
    }

    /**
     * Check current app is review or not
     */
    public boolean isReview() {
        // Always returns false; review(boolean) does not change it.
        return false;
    }
}
