/*
 * Loads one native ad and renders it into an inflated layout chosen by a numeric style taken from
 * extras. Style 1 builds an overlay added to the activity's content view, while other styles
 * inflate one of three layouts into the caller's container. loadAd destroys any previous ad, reads
 * the style, then requests a new ad; the load callback stores it and reports through setState and
 * onLoadSuccess. show must follow a successful load, because renderCustomTemplate reads every
 * asset from nativeAd and registers it on the inflated view. The MediationFrameLayout container
 * calls back onDisplay and onDismiss, which report show success and closing.
 */
package com.welnedor.mediation.sdk.adapter;

import resources.NativeLayouts;
import resources.NativeViewIds;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.common.AdValue;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.Image;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions;
import com.google.android.libraries.ads.mobile.sdk.nativead.CustomNativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaContent;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;
import com.welnedor.mediation.sdk.util.distribution.MediationAds;
import com.welnedor.mediation.sdk.util.distribution.MediationFrameLayout;

import java.util.Collections;

class AdmobNative extends AdmobAdapter implements MediationFrameLayout.Callback {
    /**
     * Destroyed and cleared both before each new load and on release, so at most one loaded ad is
     * held at a time.
     */
    private NativeAd nativeAd;
    /**
     * The container built by the latest show; each show overwrites it without removing the earlier
     * one.
     */
    private MediationFrameLayout root;
    /**
     * Defaults to 0, which selects the default layout; it is only overwritten when extras hold a
     * parsable "style", so a later load without that key keeps the previous value.
     */
    private int style;

    public AdmobNative(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    protected void loadAd(Context context, String pid) {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        // The extra must be a String holding an integer, for example "2" gives style 2. A
        // non-String value or non-numeric text throws inside the try, is logged, and leaves style
        // unchanged.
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
        // Video assets in the returned ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        // Only the NATIVE format is requested; the custom-native callback below is left empty.
        NativeAdRequest adRequest = new NativeAdRequest.Builder(pid, Collections.singletonList(NativeAd.NativeAdType.NATIVE))
                .setVideoOptions(videoOptions)
                .build();
        NativeAdLoader.load(adRequest, new NativeAdLoaderCallback() {
            @Override
            public void onCustomNativeAdLoaded(@NonNull CustomNativeAd customNativeAd) {

            }

            @Override
            public void onNativeAdLoaded(@NonNull NativeAd ad) {
                AdmobNative.this.nativeAd = ad;
                ad.setAdEventCallback(new NativeAdEventCallback() {
                    @Override
                    public void onAdClicked() {
                        // Unlike the full-screen adapters, clicks are reported here with state 290
                        // followed by onClicked.
                        setState(290);
                        onClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Closing from full-screen content reports onClosed without changing the
                        // state, unlike onDismiss below.
                        onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull FullScreenContentError fullScreenContentError) {
                        // Only logged: no state change and no onShowFailure, unlike the
                        // interstitial and rewarded adapters.
                        MediationAds.w("native %s show failure: %s", name, fullScreenContentError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        setState(802);
                    }

                    @Override
                    public void onAdPaid(@NonNull AdValue adValue) {
                        onPaidEvent(new com.welnedor.mediation.sdk.distribution.observer.AdValue(
                                adValue.getCurrencyCode(),
                                adValue.getValueMicros(),
                                adValue.getPrecisionType().ordinal()
                        ));
                    }
                });

                ResponseInfo responseInfo = ad.getResponseInfo();
                String adapterClassName = responseInfo == null ? null : responseInfo.getAdapterClassName();
                MediationAds.i("%s on %s native loaded, adapter: %s", AdmobNative.this.pid,
                        name, adapterClassName == null ? "unknown" : adapterClassName);
                setState(2);
                onLoadSuccess();
            }

            @Override
            public void onAdLoadingCompleted() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                String message = error.getMessage();
                MediationAds.e("adapter<%s, %s> load failure: %s", name, type, message);
                setState(4);
                // As in the other adapters, the code passed on is the error-code enum ordinal.
                onLoadFailure(error.getCode().ordinal(), message);
            }
        });
    }

    @Override
    public void releaseInternal() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void onDismiss() {
        setState(1058);
        onClosed();
    }

    @Override
    public void onDisplay() {
        setState(34);
        onShowSuccess();
    }

    /**
     * Requires nativeAd to be non-null and the layout's root element to be a NativeAdView,
     * otherwise the cast or the asset getters throw. Inflating with the container as parent but
     * attachToRoot false gives the view the right layout params type; it is then added explicitly
     * at MATCH_PARENT by WRAP_CONTENT. Each asset view is optional, and an id missing from the
     * layout is simply skipped.
     */
    protected MediationFrameLayout renderCustomTemplate(Context context, int resId) {
        MediationFrameLayout container = new MediationFrameLayout(context);
        // The container takes focus, including in touch mode, so that the back-key listener set in
        // renderInterstitialTemplate can receive key events.
        container.setClickable(true);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        NativeAdView view = (NativeAdView) LayoutInflater.from(context).inflate(resId,
                container, false);
        TextView headline = view.findViewById(NativeViewIds.headline_view);
        if (headline != null) {
            String text = nativeAd.getHeadline();
            // A missing headline is shown as empty text, whereas the other text assets hide their
            // view instead.
            headline.setText(text == null ? "" : text);
        }
        TextView content = view.findViewById(NativeViewIds.content_view);
        if (content != null) {
            String text = nativeAd.getBody();
            if (text == null) {
                // INVISIBLE keeps the body's space in the layout; only the advertiser view below
                // uses GONE and collapses.
                content.setVisibility(View.INVISIBLE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(text);
            }
        }
        Button action = view.findViewById(NativeViewIds.action_button);
        if (action != null) {
            String text = nativeAd.getCallToAction();
            if (text == null) {
                action.setVisibility(View.INVISIBLE);
            } else {
                action.setVisibility(View.VISIBLE);
                action.setText(text);
            }
        }
        ImageView iconView = view.findViewById(NativeViewIds.icon_view);
        if (iconView != null) {
            Image image = nativeAd.getIcon();
            if (image == null || image.getDrawable() == null) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(image.getDrawable());
            }
        }

        TextView advertiser = view.findViewById(NativeViewIds.advertiser_view);
        if (advertiser != null) {
            String text = nativeAd.getAdvertiser();
            if (text == null) {
                // GONE removes the advertiser line from the layout entirely when the ad has no
                // advertiser.
                advertiser.setVisibility(View.GONE);
            } else {
                advertiser.setVisibility(View.VISIBLE);
                advertiser.setText(text);
            }
        }
        MediaView adMediaView = view.findViewById(NativeViewIds.ad_media);
        if (adMediaView != null) {
            MediaContent mediaContent = nativeAd.getMediaContent();
            if (mediaContent != null) {
                mediaContent.getMainImage();
            }
        }
        // Views not found in the layout are passed as null to these setters.
        view.setHeadlineView(headline);
        view.setBodyView(content);
        view.setCallToActionView(action);
        view.setIconView(iconView);
        view.setAdvertiserView(advertiser);
        // Registration comes after all asset views are assigned, and the media view may be null
        // when the layout has no ad_media id.
        view.registerNativeAd(nativeAd, adMediaView);
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return container;
    }

    /**
     * Builds the style-1 overlay from the native_interstitial layout. The back key and the close
     * button both remove the overlay from its parent; neither listener calls onClosed itself. The
     * layout must contain action_close, or findViewById returns null and the call throws, which
     * show catches as a show failure.
     */
    protected MediationFrameLayout renderInterstitialTemplate(Context context) {
        MediationFrameLayout root = renderCustomTemplate(context, NativeLayouts.native_interstitial);
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key is consumed, and only when the view has a ViewGroup parent;
                // every other key returns false so normal dispatch continues.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ViewParent parent = v.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup)parent).removeView(v);
                        return true;
                    }
                }
                return false;
            }
        });
        root.findViewById(NativeViewIds.action_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refers to the local root of this method, which shadows the field of the same
                // name.
                ViewParent parent = root.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(root);
                }
            }
        });
        return root;
    }

    @Override
    public void show(Activity activity, ViewGroup rootView) {
        setState(18);
        // Style 1 attaches to the activity's content view, so only the other styles need a
        // caller-supplied container.
        if (rootView == null && style != 1) {
            setState(66);
            onShowFailure("container is null");
            return;
        }
        if (nativeAd == null) {
            setState(66);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            if (style == 1) {
                root = renderInterstitialTemplate(activity);
                root.setCallback(this);
                // android.R.id.content is the activity's content frame, so the overlay is drawn
                // above the app's own layout.
                ViewGroup group = activity.getWindow().findViewById(android.R.id.content);
                group.addView(root, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            } else {
                int layoutId;
                // Styles 2 and 3 pick dedicated layouts; any other value, such as 0 or an unknown
                // number, falls back to the default layout.
                if (style == 2) {
                    layoutId = NativeLayouts.native_style2;
                } else if (style == 3) {
                    layoutId = NativeLayouts.native_style3;
                } else {
                    layoutId = NativeLayouts.native_default;
                }
                root = renderCustomTemplate(activity, layoutId);
                View cancel = root.findViewById(NativeViewIds.action_cancel);
                if (cancel != null) {
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cancel button reports a close with true and state 1058, but
                            // leaves the rendered view in rootView.
                            setState(1058);
                            onClosed(true);
                        }
                    });
                }
                root.setCallback(this);
                rootView.addView(root, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                // keep only the view just added, which is the last child
                int childCount = rootView.getChildCount();
                // Example: if rootView ends up with 3 children, the loop runs twice, each time
                // removing index 0, leaving only the new root.
                for (int i = 0; i < childCount - 1; i++) {
                    rootView.removeViewAt(0);
                }
            }
        } catch (Exception e) {
            MediationAds.w(e, "show admob native ad error");
            setState(66);
            onShowFailure(e.getMessage());
        }
    }
}
