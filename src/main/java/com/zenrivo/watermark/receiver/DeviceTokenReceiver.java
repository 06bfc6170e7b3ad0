/*
 * Broadcast receiver that reads the incoming intent's data URI as a string and checks it for
 * emptiness; no further action follows in either case.
 */
package com.zenrivo.watermark.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 拿到设备的token
 */
public class DeviceTokenReceiver extends BroadcastReceiver {

	public static final String TAG = "DeviceTokenReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getData().toString();
		if (!TextUtils.isEmpty(action)) {
		    
		}

	}

}
