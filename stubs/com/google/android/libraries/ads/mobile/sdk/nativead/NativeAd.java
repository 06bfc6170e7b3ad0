/* Stand-in for the Google Mobile Ads (next-gen) SDK, which no registry here serves: it initializes and every ad load reports no fill. */
package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.Image;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;

public interface NativeAd {

    enum NativeAdType { NATIVE, CUSTOM_NATIVE }

    String getHeadline();

    String getBody();

    String getCallToAction();

    Image getIcon();

    String getAdvertiser();

    MediaContent getMediaContent();

    ResponseInfo getResponseInfo();

    void setAdEventCallback(NativeAdEventCallback callback);

    void destroy();
}
