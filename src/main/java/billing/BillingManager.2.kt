package billing

import D2.AdFreeChecker
import android.os.SystemClock
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import s1.ProductDetailsCallback
import y3.ProductInfo

class BillingManager {

    private suspend fun CoroutineScope.loadBillingData(includeSubs: Boolean) {
        if (!includeSubs) {
            val inappD = async { queryPurchasesStatic(this@BillingManager, "inapp") }
            inappD.await()
            AdFreeChecker.recordCheck(
                AdFreeChecker.adFreeExpiry() != null,
                SystemClock.uptimeMillis()
            )
            AdFreeChecker.refresh()
            val l = listenerOf(this@BillingManager)
            l?.onPurchasesLoaded(purchases)
            return
        }
        val subsD = async { QuerySubsPurchases(this@BillingManager) }
        val inappD = async { queryPurchasesStatic(this@BillingManager, "inapp") }
        subsD.await()
        inappD.await()
        AdFreeChecker.recordCheck(
            AdFreeChecker.adFreeExpiry() != null,
            SystemClock.uptimeMillis()
        )
        AdFreeChecker.refresh()
        val l = listenerOf(this@BillingManager)
        l?.onPurchasesLoaded(purchases)
        Log.d("probilling", "")
    }

    private suspend fun subsProductsLoader(skus: List<ProductInfo>): List<ProductDetails> =
        queryProductDetailsStatic(this, "subs", skus)

    private suspend fun inAppProductsLoader(skus: List<ProductInfo>): List<ProductDetails> =
        queryProductDetailsStatic(this, "inapp", skus)

    class ProductOrderComparator : Comparator<ProductInfo> {
        override fun compare(a: ProductInfo, b: ProductInfo): Int =
            compareValues(a.rank(), b.rank())
    }

    // Resumes with the product details, or with an empty list on error or when none were returned.
    class ProductDetailsFetcher(
        private val resultSink: CancellableContinuation<List<ProductDetails>>
    ) : ProductDetailsCallback {
        override fun onProductDetailsResponse(result: BillingResult, resultDetail: QueryProductDetailsResult) {
                val out: List<ProductDetails> = resultDetail.productDetailsList
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (out.isNotEmpty()) {
                        resultSink.resumeWith(Result.success(out))
                    } else {
                        resultSink.resumeWith(Result.success(mutableListOf<ProductDetails>()))
                    }
                } else {
                    resultSink.resumeWith(Result.success(mutableListOf<ProductDetails>()))
                }
            }
    }
}
