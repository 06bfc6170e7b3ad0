/* Stand-in for the Google Mobile Ads (next-gen) SDK, which no registry here serves: it initializes and every ad load reports no fill. */
package com.google.android.libraries.ads.mobile.sdk.common;

import android.graphics.drawable.Drawable;

public interface Image {

    Drawable getDrawable();
}
