/*
 * Runs each posted listener on either the main looper or one background HandlerThread, paired with
 * a single Android Message. Each post method appends its listener to a list kept per thread and
 * then sends a message. The matching handler takes the first listener off that list and passes it
 * the message's what, arg1, arg2 and obj. Pairing relies on a handler receiving messages in the
 * order they were posted, so the nth message it delivers goes to the nth listener queued for it.
 */
package app.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

/**
 * Passes messages to different threads
 */
public abstract class CallbackDispatcher {
    private static Handler mainHandler;
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    private static Looper workerLooper;

    public interface MessageListener {
        void onMessage(int what, int arg1, int arg2, Object obj);
    }

    /**
     * Listeners waiting in post order; index 0 belongs to the next message the main handler
     * delivers, and a null entry just consumes its message.
     */
    private static Vector mainCallbacks;
    private static Vector workerCallbacks;

    /**
     * Being synchronized, the add and the send happen as one step relative to other posts, so two
     * callers cannot interleave and swap listener and message order.
     */
    public static synchronized void postMainMessage(MessageListener messageListener, int what, int arg1, int arg2, Object obj) {
        if (mainCallbacks == null) {
            mainCallbacks = new Vector();
        }
        mainCallbacks.add(messageListener);
        Message.obtain(getMainHandler(), what, arg1, arg2, obj).sendToTarget();
    }

    public static synchronized void postMainMessageObj(MessageListener messageListener, int what, Object obj) {
        if (mainCallbacks == null) {
            mainCallbacks = new Vector();
        }
        mainCallbacks.add(messageListener);
        Message.obtain(getMainHandler(), what, obj).sendToTarget();
    }

    /**
     * The message is empty, so the listener receives 0 for arg1 and arg2 and null for obj.
     */
    public static synchronized void postWorkerEmpty(MessageListener messageListener, int what) {
        if (workerCallbacks == null) {
            workerCallbacks = new Vector();
        }
        workerCallbacks.add(messageListener);
        getWorkerHandler().sendEmptyMessage(what);
    }

    public static synchronized void postWorkerObject(MessageListener messageListener, int what, Object obj) {
        if (workerCallbacks == null) {
            workerCallbacks = new Vector();
        }
        workerCallbacks.add(messageListener);
        Message.obtain(getWorkerHandler(), what, obj).sendToTarget();
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (mainCallbacks != null && mainCallbacks.size() > 0) {
                        MessageListener listener = (MessageListener) mainCallbacks.remove(0);
                        if (listener != null) {
                            listener.onMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }
            };
        }
        return mainHandler;
    }

    public static synchronized Handler getWorkerHandler() {
        // Builds a new thread and handler when none exist yet or the previous thread has died;
        // getLooper blocks until the new thread's looper is ready.
        if (workerHandler == null || workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("yiGlobalThreadHandler");
            workerThread.start();
            workerLooper = workerThread.getLooper();
            workerHandler = new Handler(workerLooper) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        if (workerCallbacks != null && workerCallbacks.size() > 0) {
                            MessageListener listener = (MessageListener) workerCallbacks.remove(0);
                            if (listener != null) {
                                listener.onMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from a worker listener are printed and swallowed, so the
                        // worker thread stays alive for later messages.
                        e.printStackTrace();
                    }
                }
            };
        }
        return workerHandler;
    }
}
