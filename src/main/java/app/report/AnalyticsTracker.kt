/*
 * Forwards app analytics calls to ReportManager. cancel_subs goes out as a key-value dispatch,
 * logEvent and reportResult both send a true result, and the parameter methods pass a map.
 */
package app.report

object AnalyticsTracker {
    @JvmStatic
    fun reportCancelSubs(paymentState: Int, acknowledgementState: Int, autoRenewing: String) {
        // The two state ints are prefixed with "#" so they are sent as text; for example,
        // paymentState 1 becomes "#1".
        ReportManager.sendParamsEvent(
            "cancel_subs",
            "paymentState" to "#"+paymentState,
            "acknowledgementState" to "#"+acknowledgementState,
            "autoRenewing" to autoRenewing,
        )
    }

    @JvmStatic
    fun logEvent(key: String) {
        ReportManager.sendResultEvent(key, true)
    }

    fun reportResult(key: String) {
        ReportManager.sendResultEvent(key, true)
    }

    fun reportWithParams(key: String, result: Boolean, parsers: Map<String, Any>) {
        ReportManager.sendEventWithParams(key, result, parsers)
    }

    fun reportWatermarkUse(type: String, index: Int) {
        val params = mutableMapOf<String, Any>()
        // The index is stored as a string, so 3 becomes "3"; watermark_use is always reported with
        // result true.
        params["index"] = index.toString()
        params["type"] = type
        reportWithParams("watermark_use", true, params)
    }
}
