/*
 * Shared base for Google Mobile Ads sources. init starts the SDK with this object as the
 * completion listener, createRequest builds a default AdRequest, and the notify methods turn SDK
 * events into SourceListener calls and updates of the loaded state. A click arms reloadAfterClose
 * so the next close asks the listener to reload, while a successful load disarms it.
 */
package com.welnedor.adlib.source;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public abstract class Admob<V> extends Source implements OnInitializationCompleteListener {
    /**
     * The SDK object used by subclasses; when it is a View, notifyClosed passes it to onClosed.
     */
    public V adObject;
    public static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public boolean reloadAfterClose;

    @Override
    public void init(Context context) {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context, this);
    }

    @Override
    public void onInitializationComplete(@NonNull InitializationStatus status) {

    }

    public AdRequest createRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Reports nothing when no listener is set. The flag is cleared before reload, so a second
     * close without a new click does not reload again.
     */
    public void notifyClosed() {
        if (listener != null) {
            View view = adObject instanceof View ? (View) adObject : null;
            listener.onClosed(view);
            if (reloadAfterClose) {
                reloadAfterClose = false;
                listener.reload();
            }
        }
    }

    public void notifyClicked() {
        if (listener != null) {
            listener.onClicked();
            reloadAfterClose = true;
        }
    }

    public void notifyImpression() {
        if (debug) {
            new StringBuilder().append(tag).append(" => onAdImpression: ");
        }
    }

    public void notifyLoadFailed(int errorCode, String message) {
        if (debug) {
            new StringBuilder().append(tag).append(String.format(" => onAdFailedToLoad: %d, %s", errorCode, message));
        }
        // The state already reflects the failure by the time the listener runs.
        setLoadedState(false);
        if (listener != null) {
            listener.onLoadFailure();
        }
    }

    public void notifyLoaded() {
        reloadAfterClose = false;
        if (debug) {
            new StringBuilder().append(tag).append(" => onAdLoaded: ");
        }
        // The loaded state is set before onLoaded, so a listener reacting to it sees the source as
        // loaded.
        setLoadedState(true);
        if (listener != null) {
            listener.onLoaded();
        }
    }

    public void notifyShowFailed(int errorCode, String message) {
        if (debug) {
            new StringBuilder().append(tag).append(String.format(" => onShowFailure: %d, %s", errorCode, message));
        }
    }

    public void notifyShown() {
        if (debug) {
            new StringBuilder().append(tag).append(" => onShowSuccess: ");
        }
    }

}
