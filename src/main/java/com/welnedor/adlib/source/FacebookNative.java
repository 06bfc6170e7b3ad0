/*
 * Wraps a Facebook native ad as a source that inflates and fills its own layout. load creates a
 * NativeAd with this object as listener. onAdLoaded only starts the media download, and
 * onMediaDownloaded is what sets the loaded flag and reports onLoaded, so the source counts as
 * loaded only once its media is cached. createView inflates a NativeAdLayout and keeps its child
 * views in fields; render then fills those views through bindAdViews, so createView must run
 * before render. Errors destroy the ad and report failure, and each click also asks the listener
 * to reload.
 */
package com.welnedor.adlib.source;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.welnedor.adlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook原生广告
 *
 */
public class FacebookNative extends Facebook implements NativeAdListener {

	public NativeAd nativeAd;
	/**
	 * Root layout and the child views below are set by createView and read by bindAdViews; they
	 * stay null until createView has run.
	 */
	public NativeAdLayout adLayout;
	public Button ctaButton;
	public ImageView iconView;
	public TextView titleView;
	public TextView bodyView;
	public MediaView mediaView;
	public FrameLayout privacyContainer;

	@Override
	public View createView(Context context, @LayoutRes int id, ViewGroup container) {
		if(context ==null){
			return null;
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater==null){
			return null;
		}
		// Inflates without attaching to container, so the caller adds the returned view; the
		// layout's root element must be a NativeAdLayout or the cast throws ClassCastException.
		adLayout = (NativeAdLayout) inflater.inflate(id, container,false);
		iconView = adLayout.findViewById(R.id.ad_icon);
		titleView = adLayout.findViewById(R.id.ad_title);
		bodyView =  adLayout.findViewById(R.id.ad_text);

		privacyContainer = adLayout.findViewById(R.id.ad_privacy_container);
		// The options view is built from the current nativeAd, so it reflects the ad only if load
		// ran first; if building it or adding it throws, for example when the privacy container is
		// absent, the layout is returned without it.
		try {
			AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adLayout);
			privacyContainer.addView(adOptionsView);
		}catch (Exception e){

		}
		try {
			mediaView = adLayout.findViewById(R.id.ad_main_facebook);
		}catch (Exception e){

		}


		ctaButton = adLayout.findViewById(R.id.ad_cta);

		return adLayout;
	}

	@Override
	public void load(Context context, String unitOrAppId, String placementId, int adWidth, int adHeight,SourceListener listener) {
		nativeAd = new NativeAd(context, unitOrAppId);
		nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(this)
				.withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build());
	}

	@Override
	public void render(Activity activity) {
		// Both the SDK's own isAdLoaded and the loaded flag must be true; the flag is only set in
		// onMediaDownloaded, so binding waits for the media too.
		if (nativeAd.isAdLoaded() && loaded.get()) {
			bindAdViews();
		}
	}

	@Override
	public void destroy() {
		setLoadedState(false);
		if (nativeAd != null) {
			nativeAd.destroy();
		}
	}

	public final void bindAdViews() {
		// Unregistering first detaches views from any earlier registration, so rendering the same
		// ad again does not leave old views registered.
		nativeAd.unregisterView();

		// Set the Text.
		titleView.setText(nativeAd.getAdvertiserName());
		bodyView.setText(nativeAd.getAdBodyText());
		ctaButton.setText(nativeAd.getAdCallToAction());

		// Register the Title and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(titleView);
		clickableViews.add(ctaButton);
		nativeAd.registerViewForInteraction(
				adLayout, mediaView, iconView, clickableViews);
	}
	@Override
	public void onError(Ad ad, AdError adError) {
		// Native ad failed to load.
		destroy();
		setLoadedState(false);
		if(debug){
			new StringBuilder().append(tag).append(String.format(" => onError: %d, %s",
					adError.getErrorCode(), adError.getErrorMessage()));
		}
		if (listener != null) {
			listener.onLoadFailure();
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Native ad is loaded.
		if(debug){
			new StringBuilder().append(tag).append(String.format(" => onAdLoaded: %s ", ad.getPlacementId()));
		}

		if (nativeAd != null) {
			// Loaded is not reported yet; onMediaDownloaded reports it once the media has been
			// fetched.
			nativeAd.downloadMedia();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
		// Native ad clicked.
		if(debug){
			new StringBuilder().append(tag).append(String.format(" => onAdClicked: %s ", ad.getPlacementId()));
		}
		if (listener != null) {
			listener.onClicked();
			// Requests a fresh ad right after every click, so a clicked native ad gets replaced.
			listener.reload();
		}
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		// Native ad impression.
		if(debug){
			new StringBuilder().append(tag).append(String.format(" => onLoggingImpression: %s ", ad.getPlacementId()));
		}
	}

	@Override
	public void onMediaDownloaded(Ad ad) {
		setLoadedState(true);
		if (listener != null) {
			listener.onLoaded();
		}
	}

}
