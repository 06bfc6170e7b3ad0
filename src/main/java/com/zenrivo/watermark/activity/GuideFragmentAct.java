/*
 * Shows a full-screen guide chosen by the "GUIDE_type" extra, MORE_TEMPLATE or CUSTOM_TEMPLATE,
 * and closes on any touch of its root layout. The activity registers with WApplication when
 * created and unregisters in onDestroy.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;

@SuppressLint("ClickableViewAccessibility")
public class GuideFragmentAct extends FragmentActivity {
	public RelativeLayout mainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// A missing extra falls back to MORE_TEMPLATE.
		guideType = intent.getIntExtra("GUIDE_type", MORE_TEMPLATE);
		switch (guideType) {
		case MORE_TEMPLATE:
			setContentView(R.layout.guide_more_template);
			break;
		case CUSTOM_TEMPLATE:
			setContentView(R.layout.guide_custom);
			break;
		}
		mainLayout = (RelativeLayout) findViewById(R.id.main_rl);
		// Returning true consumes every touch, so the first touch closes the guide.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finishAct();
				return true;
			}
		});
		WApplication.get().addActivity(this);
	}

	public static final int MORE_TEMPLATE = 0;
	public static final int CUSTOM_TEMPLATE = 1;
	public int guideType;

	/**
	 * Uses base_stay_orig for both sides of the closing transition.
	 */
	public void finishAct() {
		this.finish();
		this.overridePendingTransition(R.anim.base_stay_orig,
				R.anim.base_stay_orig);
	}

	@Override
	public void onDestroy() {
		WApplication.get().finishActivity(this);
		super.onDestroy();
	}
}
