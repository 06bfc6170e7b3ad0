package app.util

import android.util.Log

object Logger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
