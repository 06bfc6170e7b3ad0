/*
 * Loads one full-screen interstitial through the mobile ads SDK for a placement id and reports its
 * lifecycle to the base adapter. It does this as numeric state changes plus
 * onLoadSuccess/onLoadFailure, onShowSuccess, onShowFailure, onClosed and onPaidEvent calls.
 * loadAd stores the loaded ad in a field and attaches its event callback before reporting success.
 * show reads that field and releaseInternal clears it, so a show only succeeds between a
 * successful load and the next release.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdValue;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.welnedor.mediation.sdk.util.distribution.MediationAds;

class AdmobInterstitial extends AdmobAdapter {
    /**
     * Set only in onAdLoaded and cleared only by releaseInternal; while it is null, show reports a
     * failure instead of calling the SDK.
     */
    private InterstitialAd interstitialAd;

    public AdmobInterstitial(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    protected void loadAd(Context context, String pid) {
        InterstitialAd.load(createRequest(pid), new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // The ad is stored and its event callback attached before onLoadSuccess runs, so a
                // show triggered from that callback already finds a ready ad with events wired.
                AdmobInterstitial.this.interstitialAd = ad;
                ad.setAdEventCallback(new InterstitialAdEventCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        setState(34);
                        onShowSuccess();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setState(1058);
                        onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull FullScreenContentError error) {
                        setState(66);
                        onShowFailure(error.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        setState(802);
                    }

                    @Override
                    public void onAdPaid(@NonNull AdValue value) {
                        // Wraps the SDK value in the mediation AdValue, passing the precision type
                        // as its enum ordinal rather than the enum itself.
                        onPaidEvent(new com.welnedor.mediation.sdk.distribution.observer.AdValue(
                                value.getCurrencyCode(),
                                value.getValueMicros(),
                                value.getPrecisionType().ordinal()
                        ));
                    }
                });
                ResponseInfo responseInfo = ad.getResponseInfo();
                // getResponseInfo may return null, and so may the adapter class name; either case
                // is logged as "unknown".
                String adapterClassName = responseInfo == null ? null : responseInfo.getAdapterClassName();
                MediationAds.i("%s on %s interstitial loaded, adapter: %s", AdmobInterstitial.this.pid,
                        name, adapterClassName == null ? "unknown" : adapterClassName);
                setState(2);
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                String message = error.getMessage();
                // The reported code is the ordinal of the SDK error-code enum, so the number
                // follows that enum's declaration order.
                int code = error.getCode().ordinal();
                MediationAds.e("adapter<%s, %s> load failure: %d, %s", name, type, code, message);
                setState(4);
                onLoadFailure(code, message);
            }
        });
    }

    @Override
    public void releaseInternal() {
        interstitialAd = null;
    }

    @Override
    public void show(Activity activity, ViewGroup rootView) {
        // State 18 is set first and is replaced by 66 on either failure path below, so a failed
        // show does not leave the adapter at 18.
        setState(18);
        if (interstitialAd == null) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        // Any exception thrown by the SDK show call becomes a show failure carrying the exception
        // message, rather than reaching the caller.
        try {
            interstitialAd.show(activity);
        } catch (Exception e) {
            setState(66);
            onShowFailure(e.getMessage());
        }
    }
}
