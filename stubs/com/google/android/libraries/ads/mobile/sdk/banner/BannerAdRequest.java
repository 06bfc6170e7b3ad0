/* Stand-in for the Google Mobile Ads (next-gen) SDK, which no registry here serves: it initializes and every ad load reports no fill. */
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

public class BannerAdRequest extends AdRequest {

    private final AdSize adSize;

    private BannerAdRequest(String adUnitId, AdSize adSize) {
        super(adUnitId);
        this.adSize = adSize;
    }

    public static class Builder {
        private final String adUnitId;
        private final AdSize adSize;

        public Builder(String adUnitId, AdSize adSize) {
            this.adUnitId = adUnitId;
            this.adSize = adSize;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(adUnitId, adSize);
        }
    }
}
