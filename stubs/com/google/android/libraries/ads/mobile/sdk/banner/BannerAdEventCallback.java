/* Stand-in for the Google Mobile Ads (next-gen) SDK, which no registry here serves: it initializes and every ad load reports no fill. */
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.AdValue;

public interface BannerAdEventCallback {

    default void onAdClicked() {
    }

    default void onAdImpression() {
    }

    default void onAdPaid(AdValue value) {
    }
}
