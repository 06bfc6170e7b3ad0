/*
 * Lazily creates and caches two static handlers. One is bound to the main looper. The other runs
 * on a single background HandlerThread shared by all callers of handlerUserThread, so work posted
 * there runs one message at a time.
 */
package com.zenrivo.watermark.utility;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AsynchronousHandler {
	public static HandlerThread userThread = null;
	public static Looper userLooper = null;
	public static Handler userHandler = null;
	public static Handler mainHandler=null;

	/**
	 * 
	 * @return Handler bound to the main looper
	 */
	public final static Handler handlerMainThread() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}

		return mainHandler;
	}

	/**
	 * 
	 * @return Handler bound to a shared background thread
	 */
	public final static Handler handlerUserThread() {
		if (userHandler == null) {
			userThread = new HandlerThread("WtMkGlobalThreadHandler");
			userThread.start();
			// getLooper blocks until the newly started thread has prepared its looper.
			userLooper = userThread.getLooper();
			userHandler = new Handler(userLooper);
		}
		return userHandler;
	}

	@Override
	public void finalize() {
		try {
			super.finalize();
			userLooper.quit();
		} catch (Throwable e) {
		}
	}
}
