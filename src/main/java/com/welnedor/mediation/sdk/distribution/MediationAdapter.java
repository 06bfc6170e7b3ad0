/*
 * Base for ad-network adapters: it holds an adapter's identity (id, name, pid, type), its
 * configuration extras and a load/show state, and relays network events to one Callback. A caller
 * sets extras, which carry the unit id, app id and consent flag, sets a callback, then calls load.
 * load checks the unit id and hands off to the subclass's loadInternal; show and release also
 * reach the subclass. The on* methods forward network events to the callback, or do nothing when
 * none is set. The state is a bit pattern that isLoaded, isShown and isFailed read.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.welnedor.mediation.sdk.distribution.observer.AdValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import static com.welnedor.mediation.sdk.distribution.MediationConstants.AD_EXT_KEY_AID;
import static com.welnedor.mediation.sdk.distribution.MediationConstants.AD_EXT_KEY_CONSENT;
import static com.welnedor.mediation.sdk.distribution.MediationConstants.AD_EXT_KEY_UID;

public abstract class MediationAdapter {
    /**
     * Later states keep the bits of earlier ones, so one mask covers several states: SHOWING 18 =
     * 16|2, SHOW_SUCCESS 34 = 32|2, SHOW_FAILURE 66 = 64|2, CLICKED 290 = 256|34, IMPRESSION 802 =
     * 512|290, CLOSED 1058 = 1024|34.
     */
    protected static final int ST_NONE = 0;
    protected static final int ST_LOADING = 1;
    protected static final int ST_LOAD_SUCCESS = 2;
    protected static final int ST_LOAD_FAILURE = 4;
    protected static final int ST_SHOWING = 18;
    protected static final int ST_SHOW_SUCCESS = 34;
    protected static final int ST_SHOW_FAILURE = 66;
    protected static final int ST_CLICKED = 290;
    protected static final int ST_IMPRESSION = 802;
    protected static final int ST_CLOSED = 1058;
    protected int id;
    /**
     * Written only through setState; the methods of this class set only ST_NONE and ST_LOADING
     * themselves.
     */
    private int state;
    private Callback callback;
    protected String name;
    protected String pid;
    protected String type;
    /**
     * Owned by the adapter; setExtras replaces the contents of this map, never the map itself.
     */
    protected Map<String, Object> extras = new HashMap<>();
    protected boolean downloadDirectly;

    public MediationAdapter(int id, String name, String pid, String type) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.type = type;
    }

    public abstract String getVersion();

    public abstract void initialize(Context context, AdapterInitializationCallback callback);

    /**
     * Returns null when the key is absent or maps to null. It also returns null when the key holds
     * a non-String, because the failed cast is caught.
     */
    public String getAppId() {
        String appId = null;
        try {
            if (extras.containsKey(AD_EXT_KEY_AID)) {
                Object tmp = extras.get(AD_EXT_KEY_AID);
                if (tmp != null) {
                    appId = (String) tmp;
                }
            }
        } catch (Exception ignored) {
        }
        return appId;
    }

    public int getState() {
        return state;
    }

    public String getUnitId() {
        String unitId = null;
        try {
            if (extras.containsKey(AD_EXT_KEY_UID)) {
                Object tmp = extras.get(AD_EXT_KEY_UID);
                if (tmp != null) {
                    unitId = (String) tmp;
                }
            }
        } catch (Exception ignored) {
        }
        return unitId;
    }

    /**
     * Defaults to true. Only a non-null Boolean under the consent key can make it false; any other
     * value type fails the cast and is ignored.
     */
    public boolean isConsentPrivacy() {
        boolean consentPrivacy = true;
        try {
            if (extras.containsKey(AD_EXT_KEY_CONSENT)) {
                Object tmp = extras.get(AD_EXT_KEY_CONSENT);
                if (tmp != null) {
                    consentPrivacy = (boolean) tmp;
                }
            }
        } catch (Exception ignored) {
        }
        return consentPrivacy;
    }

    public boolean isFailed() {
        // Uses exact comparison, not a mask. ST_SHOW_FAILURE 66 counts as failed here, but because
        // it carries bit 2 it also counts as loaded.
        return state == ST_LOAD_FAILURE || state == ST_SHOW_FAILURE;
    }

    public boolean isLoaded() {
        // True for every state carrying bit 2, e.g. 34 & 2 = 2, but false for ST_LOADING 1 and
        // ST_LOAD_FAILURE 4.
        return (state & ST_LOAD_SUCCESS) == ST_LOAD_SUCCESS;
    }

    public boolean isShown() {
        // Needs both bits of 34, so it is true for 34, 290, 802 and 1058. It is false for
        // ST_SHOW_FAILURE 66, since 66 & 34 = 2.
        return (state & ST_SHOW_SUCCESS) == ST_SHOW_SUCCESS;
    }

    /**
     * A load already in progress makes this a no-op. Otherwise the state is reset first, so a
     * missing unit id leaves the adapter in ST_NONE without calling loadInternal or any callback.
     */
    public final void load(Context context) {
        if (getState() == ST_LOADING) {
            return;
        }
        setState(ST_NONE);
        String unitId = getUnitId();
        if (unitId == null) {
            return;
        }
        // Set before loadInternal, so a result the subclass reports synchronously through setState
        // is not overwritten afterwards.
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
        // Reports the close with completed = false.
        onClosed(false);
    }

    public void onClosed(boolean completed) {
        if (callback != null) {
            callback.onClosed(this, completed);
        }
    }

    public void onDislike() {
        if (callback != null) {
            callback.onDislike(this);
        }
    }

    public void onLoadFailure(int code, String message) {
        if (callback != null) {
            callback.onLoadFailure(this, code, message);
        }
    }

    public void onLoadSuccess() {
        if (callback != null) {
            callback.onLoadSuccess(this);
        }
    }

    /**
     * Unlike the other forwarders, passes only the value and not this adapter.
     */
    public void onPaidEvent(AdValue adValue) {
        if (callback != null) {
            callback.onPaidEvent(adValue);
        }
    }

    public void onRewarded(String rewardName, int rewardAmount) {
        if (callback != null) {
            callback.onRewarded(this, rewardName, rewardAmount);
        }
    }

    public void onShowFailure(String message) {
        if (callback != null) {
            callback.onShowFailure(this, message);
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

    /**
     * The state is cleared before the subclass frees its resources, so isLoaded and isShown turn
     * false at once.
     */
    public final void release() {
        setState(ST_NONE);
        releaseInternal();
    }

    public abstract void releaseInternal();

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setChannelID(int channelID) {

    }

    public void setDownloadDirectly(boolean downloadDirectly) {
        this.downloadDirectly = downloadDirectly;
    }

    /**
     * Clears first, so null or an empty map removes all previous extras. Entries are copied, so
     * later changes to the caller's map have no effect here.
     */
    public void setExtras(Map<String, Object> extras) {
        this.extras.clear();
        if (extras != null && !extras.isEmpty()) {
            this.extras.putAll(extras);
        }
    }

    protected final synchronized void setState(@State int state) {
        this.state = state;
    }

    public abstract void show(Activity activity, ViewGroup adView);

    /**
     * Package-private; in MediationDistributionManager, each Placement is set as the callback of
     * its own adapters.
     */
    interface Callback {

        void onClicked(MediationAdapter mediationAdapter);

        void onClosed(MediationAdapter mediationAdapter, boolean completed);

        void onDislike(MediationAdapter mediationAdapter);

        void onLoadFailure(MediationAdapter mediationAdapter, int code, String message);

        void onLoadSuccess(MediationAdapter mediationAdapter);

        void onPaidEvent(AdValue adValue);

        void onRewarded(MediationAdapter mediationAdapter, String rewardName, int rewardAmount);

        void onShowFailure(MediationAdapter mediationAdapter, String message);

        void onShowSuccess(MediationAdapter mediationAdapter);

        void onSkip(MediationAdapter mediationAdapter);

        void onTick(MediationAdapter mediationAdapter, long millisUntilFinished);
    }

    @Retention(RetentionPolicy.SOURCE)
    protected @interface State {
    }
}
