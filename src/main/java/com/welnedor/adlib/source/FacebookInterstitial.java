/*
 * Wraps a Facebook Audience Network interstitial as an ad source that has no embeddable view. load
 * builds a new InterstitialAd and registers this object as its listener, so the SDK callbacks
 * below drive the inherited loaded flag and forward events to the inherited listener field.
 * onAdLoaded marks the source loaded and reports onLoaded. onError and onInterstitialDismissed
 * clear the flag and report a failure or a close. render shows the ad only after the flag is set,
 * and destroy clears the flag and releases the SDK ad.
 */
package com.welnedor.adlib.source;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitial extends Facebook implements InterstitialAdListener {

	public InterstitialAd interstitialAd;

	@Override
	public View createView(Context context, int id, ViewGroup container) {
		// Interstitials are shown full-screen by the SDK, so no view is inflated; isView returning
		// false reports the same to callers.
		return null;
	}

	@Override
	public boolean isView() {
		return false;
	}

	@Override
	public void destroy() {
		setLoadedState(false);
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
	}

	@Override
	public void load(Context context, String unitOrAppId, String placementId, int adWidth, int adHeight,SourceListener listener) {
		// Each call creates a fresh SDK ad object. The listener argument is not stored here;
		// callbacks use the inherited listener field, which the seven-argument Source.load sets
		// before calling this method.
		interstitialAd = new InterstitialAd(context, unitOrAppId);
		// Load an interstitial ad
		interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(this)
				.withCacheFlags(CacheFlag.ALL)
				.build());

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		// Interstitial ad displayed callback
		if(debug){
			new StringBuilder().append(tag).append(String.format(" => onInterstitialDisplayed: %s ", ad.getPlacementId()));
		}
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		// Interstitial dismissed callback
		if(debug){
			new StringBuilder().append(tag).append(String.format(" => onInterstitialDismissed: %s ", ad.getPlacementId()));
		}
		// Clearing the flag on dismissal keeps render from showing the same ad again until a new
		// load succeeds; onClosed gets null because an interstitial has no parent view.
		setLoadedState(false);
		if (listener != null) {
			listener.onClosed(null);
		}
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		// Ad error callback
		if(debug){
			new StringBuilder().append(tag).append(String.format(" => onError: %d, %s",
					adError.getErrorCode(), adError.getErrorMessage()));
		}
		// Clearing the flag also ends the loading state, so a later Source.load is not dropped as
		// already in progress.
		setLoadedState(false);
		if (listener != null) {
			listener.onLoadFailure();
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Interstitial ad is loaded and ready to be displayed
		if(debug){
			new StringBuilder().append(tag).append(String.format(" => onAdLoaded: %s ", ad.getPlacementId()));
		}
		setLoadedState(true);
		if (listener != null) {
			listener.onLoaded();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
		// Ad clicked callback
		if(debug){
			new StringBuilder().append(tag).append(String.format(" => onAdClicked: %s ", ad.getPlacementId()));
		}
		if (listener != null) {
			listener.onClicked();
		}
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		// Ad impression logged callback
		if(debug){
			new StringBuilder().append(tag).append(String.format(" => onLoggingImpression: %s ", ad.getPlacementId()));
		}
	}

	@Override
	public void render(Activity activity) {
		// Calling render before onAdLoaded has set the flag does nothing.
		if (loaded.get()) {
			interstitialAd.show();
		}
	}

}
