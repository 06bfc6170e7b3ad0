package com.welnedor.mediation.sdk.util.distribution;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the newest live activity and the resumed one, for a {@link ContextProvider}.
 */
public class DefaultActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> current;
    private WeakReference<Activity> foreground;

    public Activity getCurrentContext() {
        return current == null ? null : current.get();
    }

    public Activity getForegroundActivity() {
        return foreground == null ? null : foreground.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
        foreground = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (getForegroundActivity() == activity) {
            foreground = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getCurrentContext() == activity) {
            current = null;
        }
    }
}
