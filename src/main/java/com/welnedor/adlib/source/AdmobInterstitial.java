/*
 * Full-screen Google Mobile Ads source. load requests an InterstitialAd; on success it reports
 * loaded, attaches a FullScreenContentCallback that maps impression, click, dismiss and show
 * events onto the Admob notify methods, and keeps the ad for render. It is not a view placement:
 * createView returns null and isView is false, so AdLoader.show goes straight to render, which
 * shows the stored ad over the given activity.
 */
package com.welnedor.adlib.source;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Void type argument: adObject is never a View here, so notifyClosed always passes null to
 * onClosed.
 */
public class AdmobInterstitial extends Admob<Void> {
    public InterstitialAd interstitialAd;

    @Override
    public void load(Context context, String id, String unused, int unusedSize, int unusedStyle, SourceListener listener) {
        // The outcome arrives later through the callback; this method returns at once.
        InterstitialAd.load(context, id, createRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                notifyLoaded();
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdImpression() {
                        notifyImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        notifyClicked();
                    }

                    // Dismissal counts as a close and uses the ad up, so the next load fetches a
                    // new one; if the ad was clicked first, notifyClosed also asks for a reload.
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        setLoadedState(false);
                        notifyClosed();
                    }

                    // Show failures are only logged under debug; the listener is not told and the
                    // loaded state does not change.
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
                        notifyShowFailed(e.getCode(), e.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        notifyShown();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                notifyLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }

    @Override
    public View createView(Context context, int unused, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isView() {
        return false;
    }

    @Override
    public void render(Activity activity) {
        // Does nothing until a load has succeeded.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }
}
