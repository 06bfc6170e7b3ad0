package analytics

import android.util.Log

/** Records the paywall's purchase events: the product, the page it was opened from and the button. */
class Analytics private constructor() {

    fun logPurchaseStart(sku: String?, from: String?, which: String?) = log("purchase_start", sku, from, which)

    fun logPurchaseSuccess(sku: String?, from: String?, which: String?) = log("purchase_success", sku, from, which)

    private fun log(event: String, sku: String?, from: String?, which: String?) {
        Log.i("Analytics", "$event sku=$sku from=$from which=$which")
    }

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
