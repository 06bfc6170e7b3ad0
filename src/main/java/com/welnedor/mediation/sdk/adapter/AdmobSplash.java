/*
 * Adapts a Google Mobile Ads app-open ad to the mediation adapter contract as the splash format.
 * loadAd requests an ad for the given unit id. On success it keeps the ad, attaches an event
 * callback and marks the adapter loaded, and each later ad event sets a matching state constant
 * before calling the base class notifier. show displays the kept ad on the activity and
 * releaseInternal drops it, so show only works between a successful load and a release.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd;
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdValue;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.welnedor.mediation.sdk.util.distribution.MediationAds;

class AdmobSplash extends AdmobAdapter {

    private AppOpenAd splashAd;

    public AdmobSplash(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    protected void loadAd(Context context, String unitId) {
        AppOpenAd.load(createRequest(unitId), new AdLoadCallback<AppOpenAd>() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                // Kept so show can display it; releaseInternal clears it again.
                splashAd = ad;
                // Assign callbacks to listen to events.
                final AppOpenAdEventCallback callback = new AppOpenAdEventCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Each handler sets the state before notifying, so a listener that reads
                        // getState inside the callback already sees the new value.
                        setState(ST_CLOSED);
                        onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull FullScreenContentError fullScreenContentError) {
                        setState(ST_SHOW_FAILURE);
                        onShowFailure(fullScreenContentError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        // An impression only updates the state; no listener is notified.
                        setState(ST_IMPRESSION);
                    }

                    @Override
                    public void onAdPaid(@NonNull AdValue adValue) {
                        // Converts the SDK value into the mediation AdValue: currency code, amount
                        // in micros and the ordinal of the precision enum. The state is left
                        // unchanged.
                        onPaidEvent(new com.welnedor.mediation.sdk.distribution.observer.AdValue(adValue.getCurrencyCode(),
                                adValue.getValueMicros(), adValue.getPrecisionType().ordinal()));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setState(ST_SHOW_SUCCESS);
                        onShowSuccess();
                    }
                };
                ad.setAdEventCallback(callback);
                com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo responseInfo = ad.getResponseInfo();
                // Response info may be null, and the log then names the adapter as unknown.
                String adapterClassName = responseInfo == null ? null : responseInfo.getAdapterClassName();
                MediationAds.i("%s on %s splash loaded, adapter: %s", pid, name, adapterClassName == null ? "unknown" : adapterClassName);
                setState(ST_LOAD_SUCCESS);
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                setState(ST_LOAD_FAILURE);
                // The platform argument is the ordinal of the SDK error code enum, so the number
                // follows that enum's declaration order.
                onLoadFailure(loadAdError.getCode().ordinal(), loadAdError.getMessage());
            }
        });
    }

    @Override
    public void releaseInternal() {
        splashAd = null;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Showing before a load succeeds, or after release, fails at once. With id 104 and name
        // admob the message reads adapter<104,admob,splash> has not ready.
        if (splashAd == null) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("adapter<" + id + "," + name + "," + type + "> has not ready");
            return;
        }
        try {
            // Any exception thrown while showing becomes a show failure carrying its message
            // instead of reaching the caller.
            splashAd.show(activity);
        } catch (Exception e) {
            setState(ST_SHOW_FAILURE);
            onShowFailure(e.getMessage());
        }
    }
}
