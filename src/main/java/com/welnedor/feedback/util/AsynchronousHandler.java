/*
 * Runs caller-supplied callbacks later, either on the Android main thread or on one shared
 * background thread, and passes them the message code and arguments given when the job was queued.
 * Each doMainThreadAsynchronousJob or doUserThreadAsynchronousJob overload appends the callback to
 * a static FIFO Vector and then sends one Message to the matching Handler. When that Handler
 * handles a message, it removes the head callback and calls run with the message's what, arg1,
 * arg2 and obj. Callbacks and messages are matched only by order, not by id, so each enqueue must
 * be followed by exactly one send to the same handler. Both handlers, both queues and the
 * background HandlerThread are created lazily and held in static fields.
 */
package com.welnedor.feedback.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

/**
 * 异步回调处理类
 * <p>
 * 提供主线程和一个辅助线程调用回调的快速方法。
 */
public class AsynchronousHandler {
    // 主线程上的异步Handler
    public static Handler mainHandler = null;
    // 当前APP存在的用户异步线程上的异步Handler
    public static Handler userHandler = null;
    //用户异步线程HandlerThread
    public static HandlerThread userHandlerThread;
    //用户异步线程Looper
    public static Looper userLooper;

    // 主线程上的异步回调队列。
    public static Vector<AsynchroCallback> mainCallbacks = null;
    // 当前APP存在的用户异步线程上的异步回调队列。
    public static Vector<AsynchroCallback> userCallbacks = null;

    /**
     * 获取当前主线程的异步回调队列。
     */
    public static Vector getMainCallbacks() {
        return mainCallbacks;
    }

    /**
     * 获取当前APP存在的用户异步线程的异步回调队列。
     */
    public static Vector getUserCallbacks() {
        return userCallbacks;
    }

    /**
     * 开始主线程上一个异步方法调用，
     * <p>
     * 向主线程发送一个指定代号的消息即可调用。
     */
    public static void doMainThreadAsynchronousJob(AsynchroCallback callback, int msgId) {
        // The queue is created on first use and reused by every later call; Vector's add is
        // synchronized, so callers on different threads append without corrupting it.
        if (mainCallbacks == null) {
            mainCallbacks = new Vector<AsynchroCallback>();
        }
        mainCallbacks.add(callback);
        // The callback is queued before the message is sent, so it is already in the queue when
        // the main looper handles this message. msgId only becomes msg.what; it does not choose
        // which callback runs.
        handlerMainThread().sendEmptyMessage(msgId);
    }

    /**
     * 开始主线程上一个异步方法调用，
     * <p>
     * 向主线程发送一个指定代号、携带一个Int参数的消息即可调用。
     */
    public static void doMainThreadAsynchronousJob(AsynchroCallback callback, int msgId, int arg1) {
        if (mainCallbacks == null) {
            mainCallbacks = new Vector<AsynchroCallback>();
        }
        mainCallbacks.add(callback);
        // arg2 is fixed at 0 here, so the callback receives run(msgId, arg1, 0, null).
        Message.obtain(handlerMainThread(), msgId, arg1, 0).sendToTarget();
    }

    /**
     * 开始主线程上一个异步方法调用，
     * <p>
     * 向主线程发送一个指定代号、携带两个Int参数的消息即可调用。
     */
    public static void doMainThreadAsynchronousJob(AsynchroCallback callback, int msgId, int arg1, int arg2) {
        if (mainCallbacks == null) {
            mainCallbacks = new Vector<AsynchroCallback>();
        }
        mainCallbacks.add(callback);
        Message.obtain(handlerMainThread(), msgId, arg1, arg2).sendToTarget();
    }

    /**
     * 开始主线程上一个异步方法调用，
     * <p>
     * 向主线程发送一个指定代号、携带两个Int参数和1个对象参数的消息即可调用。
     */
    public static void doMainThreadAsynchronousJob(AsynchroCallback callback, int msgId,
                                                   int arg1, int arg2, Object arg3) {
        if (mainCallbacks == null) {
            mainCallbacks = new Vector<AsynchroCallback>();
        }
        mainCallbacks.add(callback);
        Message.obtain(handlerMainThread(), msgId, arg1, arg2, arg3).sendToTarget();
    }

    /**
     * 开始主线程上一个异步方法调用，
     * <p>
     * 向主线程发送一个指定代号、携带一个对象参数的消息即可调用。
     */
    public static void doMainThreadAsynchronousJob(AsynchroCallback callback, int msgId, Object arg1) {
        if (mainCallbacks == null) {
            mainCallbacks = new Vector<AsynchroCallback>();
        }
        mainCallbacks.add(callback);
        // This form of Message.obtain leaves arg1 and arg2 at 0, so the callback receives
        // run(msgId, 0, 0, arg1).
        Message.obtain(handlerMainThread(), msgId, arg1).sendToTarget();
    }

    /**
     * 开始用户异步线程上一个异步方法调用，
     * <p>
     * 向用户异步线程发送一个指定代号的消息即可调用。
     */
    public static void doUserThreadAsynchronousJob(AsynchroCallback callback, int msgId) {
        if (userCallbacks == null) {
            userCallbacks = new Vector<AsynchroCallback>();
        }
        userCallbacks.add(callback);
        // Uses the same pairing as the main-thread jobs, but the first such call also starts the
        // background thread through handlerUserThread.
        handlerUserThread().sendEmptyMessage(msgId);
    }

    /**
     * 开始用户异步线程上一个异步方法调用，
     * <p>
     * 向用户异步线程发送一个指定代号、携带两个Int参数和1个对象参数的消息即可调用。
     */
    public static void doUserThreadAsynchronousJob(AsynchroCallback callback, int msgId,
                                                   int arg1, int arg2, Object arg3) {
        if (userCallbacks == null) {
            userCallbacks = new Vector<AsynchroCallback>();
        }
        userCallbacks.add(callback);
        Message.obtain(handlerUserThread(), msgId, arg1, arg2, arg3).sendToTarget();
    }

    /**
     * 开始用户异步线程上一个异步方法调用，
     * <p>
     * 向用户异步线程发送一个指定代号、携带一个对象参数的消息即可调用。
     */
    public static void doUserThreadAsynchronousJob(AsynchroCallback callback, int msgId, Object arg1) {
        if (userCallbacks == null) {
            userCallbacks = new Vector<AsynchroCallback>();
        }
        userCallbacks.add(callback);
        Message.obtain(handlerUserThread(), msgId, arg1).sendToTarget();
    }

    /**
     * 创建并返回主线程的Handler
     */
    public final static Handler handlerMainThread() {
        if (mainHandler == null) {
            // The Handler is bound to the main looper, so every queued main-thread callback runs
            // on the UI thread, whichever thread first created this Handler.
            mainHandler = new Handler(Looper.getMainLooper()) {
                @SuppressLint("NewApi")
                @Override
                public void handleMessage(Message msg) {
                    // When the queue is absent or empty, the message is dropped without effect.
                    // Otherwise the oldest callback is removed even if it is null, so each message
                    // consumes exactly one queue entry.
                    if (getMainCallbacks() != null && getMainCallbacks().size() > 0) {
                        // 获取调用者的回调处理。
                        AsynchroCallback callback = (AsynchroCallback) getMainCallbacks().remove(0);
                        if (callback != null) {
                            callback.run(msg.what, msg.arg1, msg.arg2, msg.obj);
                        }

                    }
                }
            };
        }
        return mainHandler;
    }

    /**
     * 创建并返回一个子线程的Handler。
     */
    public final static Handler handlerUserThread() {
        if (userHandler == null) {
            // The thread, looper and handler are built together only while userHandler is still
            // null. All user-thread jobs therefore share this one thread and run one after another
            // in send order.
            userHandlerThread = new HandlerThread("yiGlobalThreadHandler");
            userHandlerThread.start();
            // getLooper waits until the started thread has prepared its looper, so the Handler
            // below is not built on a null looper.
            userLooper = userHandlerThread.getLooper();
            userHandler = new Handler(userLooper) {
                @SuppressLint("NewApi")
                @Override
                public void handleMessage(Message msg) {
                    if (getUserCallbacks() != null && getUserCallbacks().size() > 0) {
                        // 获取调用者的回调处理。
                        AsynchroCallback callback = (AsynchroCallback) getUserCallbacks().remove(0);
                        if (callback != null) {
                            callback.run(msg.what, msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }
            };
        }
        return userHandler;
    }

    /**
     * 回调接口
     * <p>
     * 在主线程或用户线程队列中排队且被调用时，
     * 将在该接口的{@link #run(int, int, int, Object)}方法里得到通知。
     */
    public interface AsynchroCallback {
        /**
         * 运行回调时被调用的方法。
         *
         * @param what 回调任务携带的整型ID。
         * @param arg1 回调任务携带的整型参数1。
         * @param arg2 回调任务携带的整型参数2。
         * @param obj  回调任务携带的对象参数。
         */
        void run(int what, int arg1, int arg2, Object obj);
    }

    /**
     * When any instance is finalized, the static background looper is told to quit, which stops
     * the thread that every user-thread job shares. Any Throwable raised here is swallowed.
     */
    @Override
    public void finalize() {
        try {
            super.finalize();
            userLooper.quit();
        } catch (Throwable e) {
        }
    }

}
