/*
 * Base class for each ad network adapter. It holds the adapter's identity, its configuration
 * extras and a state word, and forwards lifecycle events to one registered Callback. load and
 * release are final wrappers that set the state around the subclass hooks loadInternal and
 * releaseInternal, while subclasses report progress by calling setState and then the matching
 * notifier. Unit id, app id and consent flag are read from the extras map, which setExtras
 * replaces.
 */
package com.welnedor.mediation.sdk.util.distribution;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.welnedor.mediation.sdk.distribution.observer.AdValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public abstract class MediationAdapter {

    /**
     * Each show-phase state keeps bit 2 of ST_LOAD_SUCCESS, and 34 = 32 + 2 sits inside 290, 802
     * and 1058, so isLoaded and isShown test bits rather than equality.
     */
    protected static final int
            ST_NONE = 0,
            ST_LOADING = 1,
            ST_LOAD_SUCCESS = 2,
            ST_LOAD_FAILURE = 4,
            ST_SHOW_SUCCESS = 34,
            ST_SHOW_FAILURE = 66,
            ST_CLICKED = 290,
            ST_IMPRESSION = 802,
            ST_CLOSED = 1058,
            ST_SHOWING = 18;
    protected int id;
    protected String name;
    protected String pid;
    protected String type;
    protected boolean downloadDirectly;
    /**
     * Filled by setExtras from the placement's params; the getters read the unit_id, app_id and
     * consent_privacy keys.
     */
    protected Map<String, Object> extras = new HashMap<>();
    private int state;
    private Callback callback;

    public MediationAdapter(int id, String name, String pid, String type) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.type = type;
    }

    /**
     * Returns null when app_id is absent, null or not a String, because the cast failure is
     * swallowed by the catch.
     */
    public String getAppId() {
        String appId = null;
        try {
            if (extras.containsKey("app_id")) {
                Object object = extras.get("app_id");
                if (object != null) {
                    appId = (String) object;
                }
            }
        } catch (Exception ignored) {
        }
        return appId;
    }

    public String getPid() {
        return pid;
    }

    public int getState() {
        return state;
    }

    public String getUnitId() {
        String unitId = null;
        try {
            if (extras.containsKey("unit_id")) {
                Object object = extras.get("unit_id");
                if (object != null) {
                    unitId = (String) object;
                }
            }
        } catch (Exception ignored) {
        }
        return unitId;
    }

    public abstract String getVersion();

    public abstract void initialize(Context context, AdapterInitializationCallback callback);

    /**
     * Defaults to true; only a Boolean value under consent_privacy can change it, and any other
     * value is ignored.
     */
    public boolean isConsentPrivacy() {
        boolean value = true;
        try {
            if (extras.containsKey("consent_privacy")) {
                Object object = extras.get("consent_privacy");
                if (object != null) {
                    value = (boolean) object;
                }
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Compares for equality, so only exactly 4 or 66 count as failed; 66 also passes isLoaded.
     */
    public boolean isFailed() {
        return state == ST_LOAD_FAILURE || state == ST_SHOW_FAILURE;
    }

    /**
     * True for 2, 18, 34, 66, 290, 802 and 1058, since all carry bit 2; false for 0, 1 and 4.
     */
    public boolean isLoaded() {
        return (state & ST_LOAD_SUCCESS) == ST_LOAD_SUCCESS;
    }

    /**
     * Needs both bit 32 and bit 2: true for 34, 290, 802 and 1058, false for 18 (16+2) and 66
     * (64+2).
     */
    public boolean isShown() {
        return (state & ST_SHOW_SUCCESS) == ST_SHOW_SUCCESS;
    }

    public final void load(Context context) {
        // A load already in progress is not restarted; any other state, including a finished or
        // failed load, is reset before reloading.
        if (getState() == ST_LOADING) {
            return;
        }
        setState(ST_NONE);
        String unitId = getUnitId();
        // Without a unit_id in the extras nothing is requested, and the state stays ST_NONE.
        if (unitId == null) {
            return;
        }
        setState(ST_LOADING);
        loadInternal(context, unitId);
    }

    public abstract void loadInternal(Context context, String unitId);

    public void onClicked() {
        if (callback != null) {
            callback.onClicked(this);
        }
    }

    public void onClosed() {
        onClosed(false);
    }

    public void onClosed(boolean skip) {
        if (callback != null) {
            callback.onClosed(this, skip);
        }
    }

    public void onDislike() {
        if (callback != null) {
            callback.onDislike(this);
        }
    }

    /**
     * Each notifier does nothing while no callback is set.
     */
    public void onLoadFailure(int platform, String code) {
        if (callback != null) {
            callback.onLoadFailure(this, platform, code);
        }
    }

    public void onLoadSuccess() {
        if (callback != null) {
            callback.onLoadSuccess(this);
        }
    }

    public void onPaidEvent(AdValue adValue) {
        if (callback != null) {
            callback.onPaidEvent(adValue);
        }
    }

    public void onRewarded(String item, int amount) {
        if (callback != null) {
            callback.onRewarded(this, item, amount);
        }
    }

    public void onShowFailure(String code) {
        if (callback != null) {
            callback.onShowFailure(this, code);
        }
    }

    public void onShowSuccess() {
        if (callback != null) {
            callback.onShowSuccess(this);
        }
    }

    public void onSkip() {
        if (callback != null) {
            callback.onSkip(this);
        }
    }

    public void onTick(long millisUntilFinished) {
        if (callback != null) {
            callback.onTick(this, millisUntilFinished);
        }
    }

    public final void release() {
        // The state is reset before the subclass frees its resources.
        setState(ST_NONE);
        releaseInternal();
    }

    public abstract void releaseInternal();

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setChannelID(int channelID) {

    }

    public void setDownloadDirectly(boolean directly) {
        this.downloadDirectly = directly;
    }

    public void setExtras(Map<String, Object> extras) {
        // Existing extras are always cleared, so a null or empty map leaves the adapter with none;
        // otherwise the entries are copied into this adapter's own map.
        this.extras.clear();
        if (extras == null || extras.isEmpty()) return;
        this.extras.putAll(extras);
    }

    /**
     * Synchronized on this adapter instance.
     */
    protected final synchronized void setState(int state) {
        this.state = state;
    }

    public abstract void show(Activity activity, ViewGroup container);

    /**
     * Adapter-side listener. Unlike the top-level Callback, its load failure event passes the
     * adapter too, and it adds dislike and paid events.
     */
    interface Callback {

        void onClicked(MediationAdapter adapter);

        void onClosed(MediationAdapter adapter, boolean skip);

        void onDislike(MediationAdapter adapter);

        void onLoadFailure(MediationAdapter adapter, int platform, String code);

        void onLoadSuccess(MediationAdapter adapter);

        void onPaidEvent(AdValue adValue);

        void onRewarded(MediationAdapter adapter, String item, int success);

        void onShowFailure(MediationAdapter adapter, String code);

        void onShowSuccess(MediationAdapter adapter);

        void onSkip(MediationAdapter adapter);

        void onTick(MediationAdapter adapter, long millisUntilFinished);
    }

    @Retention(RetentionPolicy.SOURCE)
    protected @interface State {

    }
}
