/*
 * Sends analytics events to EventTracker in three ways: dispatching a named Bundle, submitting a
 * built data object with key, result and bundle, or sending a bare key and result. Parameter
 * values always travel as their toString() text. logDebug writes to Log only when debugEnabled is
 * true, and it starts false.
 */
package app.report

import eventdata.EventDataBuilder
import eventtracking.EventTracker

import android.os.Bundle
import android.util.Log

object ReportManager {

    private var debugEnabled = false  // 默认关闭

    private fun logDebug(msg: String) {
        if (debugEnabled)
            Log.d("ReportManager", msg)
    }

    @JvmStatic
    fun dispatchEvent(key: String, eventBundle: Bundle) {
        EventTracker.instance().dispatch(key, eventBundle)
    }

    /**
     * @param key 事件名
     * @param params 可变参数，使用 Pair<String, Any>
     */
    @JvmStatic
    fun sendParamsEvent(key: String, vararg params: Pair<String, Any>) {
        // Every value becomes a string through toString(), so an Int 5 is stored as "5"; a
        // repeated key keeps the last value put.
        val eventBundle = Bundle()
        // 将参数放入 Bundle
        params.forEach { (k, v) ->
            eventBundle.putString(k, v.toString())
            logDebug("key: $key first: $k: second: $v")
        }

        logDebug(" key: $key")
        dispatchEvent(key, eventBundle)
    }

    @JvmStatic
    fun sendEventWithParams(
        key: String?,
        result: Boolean,
        parsers: Map<String, Any>
    ) {
        // 构建 Data 对象
        val data = EventDataBuilder()
            .key(key)
            .result(result)
            .build()
        // 将参数放入 Bundle
        if (parsers.isNotEmpty()) {
            // Parameters are written into the data object's bundle after build() and before
            // submit, so they go out with the event.
            parsers.forEach { (k, v) ->
                data.bundle.putString(k, v.toString())
            }
        }
        // 提交事件
        EventTracker.instance().submit(data)
        logDebug("sendEventWithParams key= $key result is $result parsers == $parsers")
    }

    @JvmStatic
    fun sendResultEvent(
        key: String?,
        result: Boolean,
    ) {
        // The key may be null and is passed to the tracker unchanged.
        EventTracker.instance().sendResult(key, result)
        logDebug("sendResultEvent key= $key result is $result")
    }
}
