/*
 * Base activity that reports each screen's name to the application's analytics helper when
 * created; subclasses override getScreenName, which otherwise returns null. It also offers a
 * main-looper handler and a runnable that reposts itself every second once posted.
 */
package com.zenrivo.watermark.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrivo.watermark.WApplication;

public class BaseActivity extends AppCompatActivity{
	public Handler handler = new Handler(Looper.getMainLooper());

	public static Runnable getTickRunnable(BaseActivity activity) {
		return activity.tickRunnable;
	}

	public static Handler getHandler(BaseActivity activity) {
		return activity.handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WApplication.get().getAnalyticsHelper().sendScreenName(this.getScreenName());
	}

	public String getScreenName() {
		return null;
	}

	public Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			// Rescheduling itself keeps the tick running every 1000 ms until it is removed from
			// the handler.
			handler.postDelayed(tickRunnable, 1000);
		}
	};
}
