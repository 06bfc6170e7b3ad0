/*
 * Banner source built on Google Mobile Ads: load creates an AdView with AdSize.LARGE_BANNER for
 * the given unit id and routes its AdListener events into the Admob notify methods. createView
 * hands back that same AdView, so AdLoader.show attaches it directly, and render has no work to
 * do.
 */
package com.welnedor.adlib.source;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdmobBanner extends Admob<AdView> {

    @Override
    public void load(Context context, String id, String unused, int size, int style, SourceListener listener) {
        adObject = new AdView(context);
        adObject.setAdSize(AdSize.LARGE_BANNER);
        adObject.setAdUnitId(id);
        adObject.loadAd(createRequest());
        adObject.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                notifyClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                notifyLoadFailed(errorCode.getCode(), errorCode.getMessage());
            }

            @Override
            public void onAdImpression() {
                notifyImpression();
            }

            // Opening is not reported to the listener.
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }

            @Override
            public void onAdLoaded() {
                notifyLoaded();
            }
        });
    }

    @Override
    public View createView(Context context, @LayoutRes int layout, ViewGroup parent) {
        return adObject;
    }

    @Override
    public void render(Activity activity) {

    }

    @Override
    public void destroy() {
        // The loaded state is cleared even when no AdView was ever created.
        setLoadedState(false);
        if (adObject != null) {
            adObject.destroy();
        }
    }
}
