/*
 * Runs callbacks on either the Android main thread or one shared background HandlerThread by
 * pairing a queue of callbacks with a stream of Handler messages. Each doMainThreadAsynchronousJob
 * or doUserThreadAsynchronousJob overload appends its callback to the end of a static Vector and
 * then posts a message carrying what, arg1, arg2 and obj. When a message arrives, the handler
 * removes the oldest queued callback and runs it with that message's fields. Callbacks and
 * messages are matched only by order: the n-th message delivered runs the n-th callback queued.
 * The handlers, the queues and the background thread are all created lazily on first use.
 */
package com.welnedor.common.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

public class AsynchronousHandler {
	
	/**
	 * FIFO of callbacks waiting for main-thread messages; it is created on the first enqueue, so
	 * it is null until then, which the handler checks before reading it.
	 */
	public static Vector<AsynchroCallback> mainCallbacks;
	public static Vector<AsynchroCallback> userCallbacks;
	
	public static Handler mainHandler;
	public static Handler userHandler;
	public static HandlerThread userHandlerThread;
	public static Looper userLooper;
	
	/**
	 * Receives the fields of the message whose arrival dequeued it; for the empty-message
	 * overloads arg1 and arg2 are 0 and obj is null.
	 */
	public interface AsynchroCallback {
		public void run(int what, int arg1, int arg2, Object obj);
	}
	
	public static Vector getMainCallbacks(){
		return mainCallbacks;
	}
	
	public static Vector getUserCallbacks(){
		return userCallbacks;
	}
	
	/**
	 * Synchronized so that each add and its send happen as one step; if two threads interleaved
	 * them, a message could be delivered with the other thread's callback.
	 */
	public static synchronized void doMainThreadAsynchronousJob(AsynchroCallback cb, int what) {
		if(mainCallbacks == null) {
			mainCallbacks = new Vector<AsynchroCallback>();
		}
		mainCallbacks.add(cb);
		handlerMainThread().sendEmptyMessage(what);
	}
	
	public static synchronized void doMainThreadAsynchronousJob(AsynchroCallback cb, int what, int arg1) {
		if(mainCallbacks == null) {
			mainCallbacks = new Vector<AsynchroCallback>();
		}
		mainCallbacks.add(cb);
		Message.obtain(handlerMainThread(), what, arg1, 0).sendToTarget();
	}
	
	public static synchronized void doMainThreadAsynchronousJob(AsynchroCallback cb, int what, int arg1, int arg2) {
		if(mainCallbacks == null) {
			mainCallbacks = new Vector<AsynchroCallback>();
		}
		mainCallbacks.add(cb);
		Message.obtain(handlerMainThread(), what, arg1, arg2).sendToTarget();
	}
	
	public static synchronized void doMainThreadAsynchronousJob(AsynchroCallback cb, int what, int arg1, int arg2, Object obj) {
		if(mainCallbacks == null) {
			mainCallbacks = new Vector<AsynchroCallback>();
		}
		mainCallbacks.add(cb);
		Message.obtain(handlerMainThread(), what, arg1, arg2, obj).sendToTarget();
	}
	
	public static synchronized void doMainThreadAsynchronousJob(AsynchroCallback cb, int what, Object obj) {
		if(mainCallbacks == null) {
			mainCallbacks = new Vector<AsynchroCallback>();
		}
		mainCallbacks.add(cb);
		Message.obtain(handlerMainThread(), what, obj).sendToTarget();
	}
	
	public static void doUserThreadAsynchronousJob(AsynchroCallback cb, int what) {
		if(userCallbacks == null) {
			userCallbacks = new Vector<AsynchroCallback>();
		}
		userCallbacks.add(cb);
		handlerUserThread().sendEmptyMessage(what);
	}
	
	public static void doUserThreadAsynchronousJob(AsynchroCallback cb, int what, int arg1, int arg2, Object obj) {
		if(userCallbacks == null) {
			userCallbacks = new Vector<AsynchroCallback>();
		}
		userCallbacks.add(cb);
		Message.obtain(handlerUserThread(), what, arg1, arg2, obj).sendToTarget() ;
	}
	
	public static void doUserThreadAsynchronousJob(AsynchroCallback cb, int what, Object obj) {
		if(userCallbacks == null) {
			userCallbacks = new Vector<AsynchroCallback>();
		}
		userCallbacks.add(cb);
		Message.obtain(handlerUserThread(), what, obj).sendToTarget();
	}
	
	public final static Handler handlerMainThread() {
		if(mainHandler == null) {
			// Bound to the main looper, so handleMessage, and with it every main-queue callback,
			// runs on the UI thread.
			mainHandler = new Handler(Looper.getMainLooper()) { 
				@Override
				@SuppressLint("NewApi")
				public void handleMessage(Message msg) {
					if(getMainCallbacks() != null
							&& getMainCallbacks().size() > 0) {
						// remove(0) takes the oldest entry; a null callback is consumed without
						// running.
						AsynchroCallback cb = (AsynchroCallback)getMainCallbacks().remove(0);
						if(cb != null) {
							cb.run(msg.what, msg.arg1, msg.arg2, msg.obj);
						}
					}
				}
			};
		}
		return mainHandler;
	}
	
	/**
	 * Starts the background HandlerThread once; getLooper blocks until that thread's looper is
	 * ready, so the Handler can be built right after it.
	 */
	public final static synchronized Handler handlerUserThread() {
		if(userHandler == null) {
			userHandlerThread = new HandlerThread("yiGlobalThreadHandler");
			userHandlerThread.start();
			userLooper = userHandlerThread.getLooper();
			userHandler = new Handler(userLooper){
				@Override
				@SuppressLint("NewApi")
				public void handleMessage(Message msg) {
					if (getUserCallbacks() != null && 
							getUserCallbacks().size() > 0) {
						AsynchroCallback cb = (AsynchroCallback)
								getUserCallbacks().remove(0);
						if(cb != null) {
							cb.run(msg.what, msg.arg1, msg.arg2, msg.obj);
						}
					}
				}
			};
		}
		return userHandler;
	}
	
	/**
	 * Quits the shared background looper when any instance is collected; the empty catch swallows
	 * any error, including the case where the looper was never created.
	 */
	@Override
	public void finalize() {
		try {
			super.finalize();
			userLooper.quit();
		} catch (Throwable tr) { 
		}
	}
}
