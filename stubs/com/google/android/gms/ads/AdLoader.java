/* Stand-in for Google Mobile Ads (not served by the registry): the members the old ad library calls; no ad ever fills. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final AdListener listener;

    AdLoader(AdListener listener) {
        this.listener = listener;
    }

    /** Answers "no fill" on the main thread. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
