/*
 * Loads and shows a banner ad through the SDK's AdView, sized from the adapter's extras. loadAd
 * starts the request; on success it keeps the BannerAd and wires its click, impression and paid
 * events into the adapter's state and listeners. show places the AdView inside a
 * MediationFrameLayout whose callback is this class, which turns display and dismissal into
 * show-success and close events. releaseInternal destroys the ad and detaches the view.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRefreshCallback;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdValue;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.welnedor.mediation.sdk.util.distribution.MediationAds;
import com.welnedor.mediation.sdk.util.distribution.MediationFrameLayout;

class AdmobBanner extends AdmobAdapter implements MediationFrameLayout.Callback {

    /**
     * Set only when a load succeeds, and show requires both this field and the AdView.
     */
    private BannerAd loadedBanner;
    /**
     * This field is the AdView that runs the request and is placed on screen.
     */
    private AdView bannerAd;

    public AdmobBanner(int type, String name, String pid, String extra) {
        super(type, name, pid, extra);
    }

    @Override
    protected void loadAd(Context ctx, String slot) {
        // Each dimension stays 0 when it is absent or unparsable. Values are read as strings, so a
        // non-String value throws, is logged and counts as 0.
        int width = 0;
        int height = 0;
        if (extras.containsKey("width")) {
            try {
                Object o = extras.get("width");
                width = (o != null) ? Integer.parseInt((String) o) : 0;
            } catch (Exception e) {
                MediationAds.w(e, "%s on %s obtain width error.", name, pid);
            }
        }
        if (extras.containsKey("height")) {
            try {
                Object o = extras.get("height");
                height = (o != null) ? Integer.parseInt((String) o) : 0;
            } catch (Exception e) {
                MediationAds.w(e, "%s on %s obtain height error.", name, pid);
            }
        }
        AdSize adSize;
        // For example, width "320" and height "50" give a 320x50 size. A missing, zero, negative
        // or unparsable side falls back to AdSize.BANNER.
        if (width > 0 && height > 0) {
            adSize = new AdSize(width, height);
        } else {
            MediationAds.d("adapter<%s,%s> size unspecified, fallback to BANNER", name, type);
            adSize = AdSize.BANNER;
        }
        // A new AdView is built on the application context for each load, replacing the earlier
        // reference.
        bannerAd = new AdView(ctx.getApplicationContext());
        BannerAdRequest request = new BannerAdRequest.Builder(slot, adSize).build();
        bannerAd.loadAd(request, new AdLoadCallback<BannerAd>() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                String message = adError.getMessage();
                MediationAds.e("adapter<%s, %s> load failure: %s", name, type, message);
                setState(4);
                // The SDK error code is reported by its enum ordinal.
                onLoadFailure(adError.getCode().ordinal(), message);
            }

            @Override
            public void onAdLoaded(@NonNull BannerAd bannerAd) {
                // Inside this method, bannerAd is the loaded BannerAd parameter, which hides the
                // AdView field of the same name.
                loadedBanner = bannerAd;
                ResponseInfo info = bannerAd.getResponseInfo();
                String cls = (info == null)? null : info.getAdapterClassName();
                MediationAds.i("%s on %s banner loaded, adapter: %s", pid, name, (cls != null) ? cls : "unknown");
                bannerAd.setAdEventCallback(new BannerAdEventCallback() {
                    @Override
                    public void onAdClicked() {
                        setState(290);
                        onClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        setState(802);
                    }

                    @Override
                    public void onAdPaid(@NonNull AdValue value) {
                        // Converts the SDK value into the mediation AdValue, passing the currency,
                        // the micros and the ordinal of the precision enum.
                        onPaidEvent(new com.welnedor.mediation.sdk.distribution.observer.AdValue(value.getCurrencyCode(), value.getValueMicros(), value.getPrecisionType().ordinal()));
                    }
                });
                bannerAd.setBannerAdRefreshCallback(new BannerAdRefreshCallback() {
                    @Override
                    public void onAdFailedToRefresh(@NonNull LoadAdError adError) {
                        // Refresh failures are only logged and do not change the adapter's state.
                        MediationAds.w("adapter<%s, %s> refresh failure: %s", name, type, adError.getMessage());
                    }

                    @Override
                    public void onAdRefreshed() {
                    }
                });
                // The state is set before listeners hear of the success.
                setState(2);
                onLoadSuccess();
            }
        });
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        setState(18);
        if (container == null) {
            setState(66);
            onShowFailure("container is null");
            return;
        }
        View originBannerAd = bannerAd;
        // The AdView exists as soon as a load starts, but loadedBanner only after it succeeds, so
        // a pending or failed load is rejected here.
        if (originBannerAd == null || loadedBanner == null) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }

        try {
            // A view can have only one parent, so the AdView is detached from any earlier
            // container before it is wrapped again.
            ViewParent bannerParent = originBannerAd.getParent();
            if (bannerParent instanceof ViewGroup) {
                ((ViewGroup) bannerParent).removeView(originBannerAd);
            }

            MediationFrameLayout finialContainer = new MediationFrameLayout(container.getContext());
            // The wrapper reports display and dismissal back through onDisplay and onDismiss.
            finialContainer.setCallback(this);
            finialContainer.addView(originBannerAd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(finialContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // keep only the newly added wrapper, which is the last child
            int childCount = container.getChildCount();
            // For example, with two earlier children plus the wrapper, childCount is 3 and index 0
            // is removed twice.
            for (int i = 0; i < childCount - 1; i++) {
                container.removeViewAt(0);
            }
        } catch (Exception e) {
            // Any exception while moving views becomes a show failure that carries its message.
            setState(66);
            onShowFailure(e.getMessage());
        }
    }


    @Override
    public void onDismiss() {
        // Called by the wrapper and reported through the base class close handler; onDisplay below
        // reports show success the same way.
        setState(1058);
        onClosed();
    }

    @Override
    public void onDisplay() {
        setState(34);
        onShowSuccess();
    }

    @Override
    public void releaseInternal() {
        // Destroy errors are ignored. Both fields end null, so a second call does nothing, and
        // show reports not ready until another load succeeds.
        if (loadedBanner != null) {
            try {
                loadedBanner.destroy();
            } catch (Exception ig) {
            }
            loadedBanner = null;
        }
        View view = bannerAd;
        if (view != null) {
            ViewParent bannerParent = view.getParent();
            if (bannerParent instanceof ViewGroup) {
                ((ViewGroup) bannerParent).removeView(view);
            }
            bannerAd = null;
        }
    }

}
