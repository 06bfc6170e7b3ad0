/*
 * Shows a portrait-only guide screen whose button opens SplashActivity and closes the guide,
 * while the back key is consumed so the button is the only way forward.
 */
package com.zenrivo.watermark.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivo.watermark.R;

public class GuideActivity extends Activity {

	private TextView guideButton;

	private LinearLayout adContainer;

	private View adView;

	// 定时任务
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setupViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the guide cannot be dismissed without its
		// button and the system back behaviour never runs here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setupViews() {
		adContainer = (LinearLayout) findViewById(R.id.ll_guide_ad_view);

		guideButton = (TextView) findViewById(R.id.guide_btn);

		guideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adView != null) {
					adView = null;
				}
				// The application context is used for the intent, so the new screen does not hold
				// a reference to this activity.
				startActivity(new Intent(getApplicationContext(), SplashActivity.class));
				// finish removes the guide from the back stack, so pressing back in
				// SplashActivity does not return here.
				finish();
			}
		});

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

			}
		}, 1000);
	}

}
