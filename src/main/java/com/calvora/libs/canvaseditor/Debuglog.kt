/*
 * Wraps android.util.Log with one on/off switch and the default tag WMlog. Every level prints only
 * while enableLog is true, and it starts false, so calls are dropped by default.
 */
package com.calvora.libs.canvaseditor

import android.util.Log

object Debuglog {
    private var enableLog = false
    val TAG = "WMlog"
    fun d(tag: String = TAG, msg: String) {
        if (enableLog)
        Log.d(tag, msg)
    }

    fun e(tag: String = TAG, msg: String) {
        if (enableLog)
        Log.e(tag, msg)
    }

    fun i(tag: String = TAG, msg: String) {
        if (enableLog)
        Log.i(tag, msg)
    }

    fun v(tag: String = TAG, msg: String) {
        if (enableLog)
        Log.v(tag, msg)
    }

    fun w(tag: String = TAG, msg: String) {
        if (enableLog)
        Log.w(tag, msg)
    }
}
