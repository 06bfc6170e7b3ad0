/*
 * Google Mobile Ads native source that keeps one inflated NativeAdView and fills it from the
 * newest NativeAd. onNativeAdLoaded stores the ad, moves the one it replaces to previousNativeAd,
 * raises pendingBind and binds at once if the view exists; otherwise createView inflates the
 * layout later and binds then. render releases the replaced ad after the new one is shown, and
 * destroy releases both. pendingBind lets populateView run at most once per received ad, so later
 * createView calls return the bound view untouched.
 */
package com.welnedor.adlib.source;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.welnedor.adlib.R;

@SuppressWarnings("unused")
public class AdmobNative extends Admob<NativeAdView> implements NativeAd.OnNativeAdLoadedListener {
    /**
     * True from receiving an ad until it is bound; populateView clears it.
     */
    public boolean pendingBind;
    public NativeAd nativeAd;
    /**
     * The ad that nativeAd replaced; destroyed by render, by the next arrival or by destroy.
     */
    public NativeAd previousNativeAd;

    @Override
    public View createView(Context context, int layout, ViewGroup parent) {
        // The view is inflated once and reused; later calls only try to rebind.
        if (adObject == null) {
            // Passing parent with attachToRoot false gives the root layout params from parent
            // without adding it; AdLoader.show does the adding.
            LayoutInflater inflater = context == null ? null : (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                adObject = (NativeAdView) inflater.inflate(layout, parent, false);
            }
            // A null context or failed inflate counts as a load failure: the state is cleared, the
            // listener told, and null returned.
            if (adObject == null) {
                setLoadedState(false);
                if (listener != null) {
                    listener.onLoadFailure();
                }
                return null;
            }
        }
        // Binds only once an ad has arrived; populateView returns early if that ad is already
        // bound.
        if (nativeAd != null) {
            populateView(nativeAd, adObject);
        }
        return adObject;
    }

    @Override
    public void destroy() {
        // Runs the inherited destroy first, then releases both ads and clears pendingBind so a
        // released ad is never bound to the view.
        super.destroy();
        pendingBind = false;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (previousNativeAd != null) {
            previousNativeAd.destroy();
            previousNativeAd = null;
        }
    }

    @Override
    public void load(Context context, String id, String unused, int unusedSize, int unusedStyle, SourceListener listener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, id);
        builder.forNativeAd(this);

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder
                .withNativeAdOptions(adOptions)
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        notifyClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        setLoadedState(false);
                        if (listener != null) {
                            listener.onLoadFailure();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                }).build()
                .loadAd(createRequest());
    }

    @Override
    public void render(Activity activity) {
        // Runs after AdLoader.show has attached the view with the current ad, so the replaced ad
        // can be released now.
        if (previousNativeAd != null) {
            previousNativeAd.destroy();
            previousNativeAd = null;
        }
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        // A null ad is handled as a load failure.
        if (nativeAd == null) {
            setLoadedState(false);
            if (listener != null) {
                listener.onLoadFailure();
            }
            return;
        }
        // Keeps at most two ads alive. Example: A, then B, then C arrive with no render between;
        // on B, A becomes previous; on C, A is destroyed, B becomes previous and C current.
        if (this.previousNativeAd != null) {
            this.previousNativeAd.destroy();
        }
        if (this.nativeAd != null) {
            this.previousNativeAd = this.nativeAd;
        }
        this.nativeAd = nativeAd;
        // Raised before populateView, which otherwise returns without binding.
        pendingBind = true;
        // An existing view is rebound to the new ad now; otherwise binding waits for createView.
        if (adObject != null) {
            populateView(nativeAd, adObject);
        }
        // Loaded state and listener are updated only after the view, if any, shows the new ad.
        setLoadedState(true);
        if (listener != null) {
            listener.onLoaded();
        }
    }

    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd    the object containing the ad's assets
     * @param adView      the view to be populated
     */
    public final void populateView(NativeAd nativeAd, NativeAdView adView) {
        // Each received ad is bound once; later calls return at once.
        if (!pendingBind) {
            return;
        }
        pendingBind = false;
        // Set media view
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The instanceof check also covers a missing headline view.
        if (adView.getHeadlineView() instanceof TextView) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        MediaView mediaView2 = adView.getMediaView();
        MediaContent mediaContent = nativeAd.getMediaContent();
        // Media is set only when both the view and the content exist.
        if (mediaView2 != null && mediaContent != null) {
            mediaView2.setMediaContent(mediaContent);
        }

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (adView.getBodyView() != null) {
            String body = nativeAd.getBody();
            // A missing text asset hides its view with INVISIBLE, which keeps its space in the
            // layout; the icon below uses GONE instead, so the layout closes around it.
            if (body == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(body);
            }
        }

        if (adView.getCallToActionView() != null) {
            String cta = nativeAd.getCallToAction();
            if (cta == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(cta);
            }
        }

        if (adView.getIconView() != null) {
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getStoreView() != null) {
            String store = nativeAd.getStore();
            if (store == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(store);
            }
        }

        if (adView.getStarRatingView() != null) {
            // A null rating hides the bar; otherwise the Double is narrowed to float for
            // RatingBar.
            Double starRating = nativeAd.getStarRating();
            if (starRating == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(starRating.floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getAdvertiserView() != null) {
            String advertiser = nativeAd.getAdvertiser();
            if (advertiser == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(advertiser);
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // Registers the ad with the view only after every asset view has been assigned and filled.
        adView.setNativeAd(nativeAd);
    }
}
