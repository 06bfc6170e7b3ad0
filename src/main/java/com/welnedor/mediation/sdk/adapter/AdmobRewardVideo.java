/*
 * Loads and shows a rewarded ad in one of two SDK formats chosen by a numeric style from extras:
 * style 1 uses a rewarded interstitial, and any other value uses a plain rewarded ad. Both load
 * paths install the same event handling, which maps SDK events to state values and base-adapter
 * calls. Both show paths pass a listener that forwards the reward type and amount to onRewarded.
 * style changes only in loadAd, so the show that follows a load uses the same format the load
 * requested.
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
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.rewardedinterstitial.RewardedInterstitialAdEventCallback;
import com.welnedor.mediation.sdk.util.distribution.MediationAds;

class AdmobRewardVideo extends AdmobAdapter {
    /**
     * Read from extras in loadAd and kept if a later load has no "style" key; it selects both the
     * load path and the show path.
     */
    private int style;
    /**
     * Filled only when a load runs with style other than 1.
     */
    private RewardedAd rewardedAd;
    /**
     * Filled only when a load runs with style 1; despite its name it holds a rewarded
     * interstitial.
     */
    private RewardedInterstitialAd interstitialAd;

    public AdmobRewardVideo(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    private void loadRewardedInterstitial(String pid) {
        RewardedInterstitialAd.load(createRequest(pid), new AdLoadCallback<RewardedInterstitialAd>() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                // Stored before the event callback and onLoadSuccess, so a show requested from
                // onLoadSuccess finds the ad ready.
                AdmobRewardVideo.this.interstitialAd = ad;
                ResponseInfo responseInfo = ad.getResponseInfo();
                String adapterClassName = responseInfo == null ? null : responseInfo.getAdapterClassName();
                MediationAds.i("%s on %s rewarded interstitial loaded, adapter: %s", AdmobRewardVideo.this.pid,
                        name, adapterClassName == null ? "unknown" : adapterClassName);
                ad.setAdEventCallback(new RewardedInterstitialAdEventCallback() {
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
                    public void onAdFailedToShowFullScreenContent(@NonNull FullScreenContentError fullScreenContentError) {
                        setState(66);
                        onShowFailure(fullScreenContentError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        setState(802);
                    }

                    @Override
                    public void onAdPaid(@NonNull AdValue value) {
                        onPaidEvent(new com.welnedor.mediation.sdk.distribution.observer.AdValue(
                                value.getCurrencyCode(),
                                value.getValueMicros(),
                                value.getPrecisionType().ordinal()
                        ));
                    }
                });
                // Loaded ads report state 2, which is below 18, so show will not return early for
                // them.
                setState(2);
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                String message = error.getMessage();
                MediationAds.e("adapter<%s, %s> load failure: %s", name, type, message);
                setState(4);
                // The reported code is the ordinal of the SDK error-code enum.
                onLoadFailure(error.getCode().ordinal(), message);
            }
        });
    }

    private void loadRewardedNormal(String pid) {
        RewardedAd.load(createRequest(pid), new AdLoadCallback<RewardedAd>() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                AdmobRewardVideo.this.rewardedAd = ad;
                ResponseInfo responseInfo = ad.getResponseInfo();
                String adapterClassName = responseInfo == null ? null : responseInfo.getAdapterClassName();
                MediationAds.i("%s on %s rewarded loaded, adapter: %s", AdmobRewardVideo.this.pid,
                        name, adapterClassName == null ? "unknown" : adapterClassName);
                ad.setAdEventCallback(new RewardedAdEventCallback() {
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
                    public void onAdFailedToShowFullScreenContent(@NonNull FullScreenContentError fullScreenContentError) {
                        setState(66);
                        onShowFailure(fullScreenContentError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        setState(802);
                    }

                    @Override
                    public void onAdPaid(@NonNull AdValue value) {
                        onPaidEvent(new com.welnedor.mediation.sdk.distribution.observer.AdValue(
                                value.getCurrencyCode(),
                                value.getValueMicros(),
                                value.getPrecisionType().ordinal()
                        ));
                    }
                });
                setState(2);
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                String message = error.getMessage();
                // Unlike the other load-failure logs, this one also includes the adapter id.
                MediationAds.e("adapter<%s,%s,%s> load failure: %s", id, name, type, message);
                setState(4);
                onLoadFailure(error.getCode().ordinal(), message);
            }
        });
    }

    /**
     * Requires a prior successful style-1 load; otherwise it reports state 66 with a not-ready
     * message.
     */
    private void showRewardedInterstitial(Activity activity) {
        if (interstitialAd == null) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            interstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Rewards reach the base adapter through onRewarded, separately from the show
                    // and close events handled by the event callback.
                    onRewarded(rewardItem.getType(), rewardItem.getAmount());
                }
            });
        } catch (Exception e) {
            // An exception from the SDK show call becomes a show failure instead of reaching the
            // caller.
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    /**
     * Requires a prior successful load with style other than 1; otherwise it reports state 66 with
     * a not-ready message.
     */
    private void showRewardedNormal(Activity activity) {
        if (rewardedAd == null) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    onRewarded(rewardItem.getType(), rewardItem.getAmount());
                }
            });
        } catch (Exception e) {
            setState(66);
            onShowFailure(e.getMessage());
        }
    }

    @Override
    protected void loadAd(Context context, String pid) {
        // Same parsing as the native adapter: a String such as "1" gives style 1, while non-String
        // or non-numeric values are logged and leave style unchanged.
        if (extras.containsKey("style")) {
            try {
                Object styleObj = extras.get("style");
                if (styleObj != null) {
                    this.style = Integer.parseInt((String) styleObj);
                }
            } catch (Exception e) {
                MediationAds.w(e, "%s on %s obtain style error.", name, this.pid);
            }
        }
        // Example: "1" loads a rewarded interstitial, while "0", "3" or an absent key with the
        // default style 0 load a plain rewarded ad.
        if (style == 1) {
            loadRewardedInterstitial(pid);
        } else {
            loadRewardedNormal(pid);
        }
    }

    @Override
    public void releaseInternal() {
        // Both references are cleared because either one may have been filled, depending on the
        // style of the last load.
        rewardedAd = null;
        interstitialAd = null;
    }

    @Override
    public void show(Activity activity, ViewGroup rootView) {
        // Any state of 18 or more, such as 18, 34, 66, 802 or 1058, makes show return without a
        // callback. After a show has started, failed or closed, further show calls are ignored,
        // while states 2 and 4 pass through.
        if (getState() >= 18) {
            return;
        }
        setState(18);
        // The activity is checked after state 18 is set, so an unusable activity moves the state
        // on to 66 and reports a show failure.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            setState(66);
            onShowFailure("activity is finishing or destroyed");
            return;
        }
        // Uses the style from the last load, so the show matches whichever ad field that load
        // filled.
        if (style == 1) {
            showRewardedInterstitial(activity);
        } else {
            showRewardedNormal(activity);
        }
    }
}
