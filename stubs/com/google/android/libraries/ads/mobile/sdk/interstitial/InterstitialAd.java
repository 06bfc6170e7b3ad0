/* Stand-in for the Google Mobile Ads (next-gen) SDK, which no registry here serves: it initializes and every ad load reports no fill. */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;

public interface InterstitialAd {

    static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        callback.onAdFailedToLoad(LoadAdError.noFill(request));
    }

    ResponseInfo getResponseInfo();

    void setAdEventCallback(InterstitialAdEventCallback callback);

    void show(Activity activity);
}
