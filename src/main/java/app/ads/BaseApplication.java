/*
 * Base Application that acts as the mediation SDK's context provider: one
 * DefaultActivityLifecycleCallbacks instance is registered in onCreate, and both provider methods
 * forward to it.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;

import com.welnedor.mediation.sdk.util.distribution.ContextProvider;
import com.welnedor.mediation.sdk.util.distribution.DefaultActivityLifecycleCallbacks;

public abstract class BaseApplication extends Application implements ContextProvider {

    private final DefaultActivityLifecycleCallbacks lifecycleCallbacks = new DefaultActivityLifecycleCallbacks();

    @Override
    public Activity getCurrentContext() {
        return lifecycleCallbacks.getCurrentContext();
    }

    @Override
    public Activity getForegroundActivity() {
        return lifecycleCallbacks.getForegroundActivity();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Subclasses overriding onCreate must call super, or the tracker is never registered.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
