/*
 * Shows a splash screen while shared data loads, then opens MainFragmentAct. onCreate registers
 * the activity as a ShareState data listener before asking it to load. It also posts directory
 * setup and temp cleanup to the work handler and turns off Umeng's automatic update prompts. When
 * onDataReady fires, the activity unregisters and sends message 101 to its handler, which starts
 * the main screen and finishes this one.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenrivo.FileUtils;
import com.zenrivo.MainThreadHandler;
import com.zenrivo.ShareState;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class SplashFragmentAct extends SherlockFragmentActivity implements
		ShareState.DataListener {

	public static final int SPLASH_STATE = 1;
	
	private Context context;
	private ImageView logoView;
	
	private long startTime;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				Intent intent = new Intent(context, MainFragmentAct.class);
				context.startActivity(intent);
				SplashFragmentAct.this.finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WApplication.getInstance().addActivity(this);
		setContentView(R.layout.splash_layout);
		context = this;
		this.startTime = System.currentTimeMillis();
		// The listener is added before loadData is called so that onDataReady can receive the
		// ready notification from this load.
		ShareState.getInstance(context).addDataListener(this);
		ShareState.getInstance(context).loadData();

		// A failure in initData is written to a log file instead of ending startup.
		try {
			ShareState.getInstance(context);
			WApplication.getInstance().initData();
		} catch (Exception e) {
			FileUtils.writeLog(Log.getStackTraceString(e), "启动页bug_");
		}
		
		// Creating directories and deleting the temp path are posted to the work handler rather
		// than run inline in onCreate.
		MainThreadHandler.getWorkHandler().post(new Runnable() {
			
			@Override
			public void run() {
				WApplication.initDirs();
				FileUtils.deleteFile(new File( WApplication.getTempPath()));
			}
		});
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateCheckConfig(false);
	}

	// Not called from anywhere in this activity
	private void initLogoView() {
		logoView = (ImageView) findViewById(R.id.img_360);
		logoView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("splash"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("splash");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Removed here as well, in case the activity is destroyed before data becomes ready.
		// onDataReady removes it in the normal path.
		ShareState.getInstance(context).removeDataListener(this);
		handler.removeMessages(101);
		WApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	public void onDataReady() {
		ShareState.getInstance(context).removeDataListener(this);
		// The elapsed time since onCreate sets the delay. Ready after 300 ms means 101 is delayed
		// by 700 ms; ready after more than 1000 ms means it is sent at once. The splash therefore
		// stays up for about one second at least.
		long intervalTime = System.currentTimeMillis() - startTime;
		if (intervalTime > 1000L) {
			handler.sendEmptyMessage(101);
		} else {
			handler.sendEmptyMessageDelayed(101, 1*1000L - intervalTime);
		}
	}

	@Override
	public void onProgressChanged(int id, int index) {}

	@Override
	public void onStatusChanged(int id) {}
}
