/* Stand-in for the Google Mobile Ads (next-gen) SDK, which no registry here serves: it initializes and every ad load reports no fill. */
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public interface NativeAdLoaderCallback {

    default void onNativeAdLoaded(NativeAd nativeAd) {
    }

    default void onCustomNativeAdLoaded(CustomNativeAd customNativeAd) {
    }

    default void onAdLoadingCompleted() {
    }

    default void onAdFailedToLoad(LoadAdError adError) {
    }
}
