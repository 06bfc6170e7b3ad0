/*
 * Runs the data side of a subscription screen. observeData builds a BillingManager through
 * BillingFactory, registers this view model as its listener, connects, and refreshes once the
 * connection LiveData turns true. Purchase callbacks set currentPurchase, recompute the manage and
 * upgrade states, and start a product query when one is needed. The product callback then
 * publishes the sorted lists and ends loading. The UI reads these LiveData fields and
 * selectedIndex, and starts billing flows through purchase or changeSubscription, which need
 * observeData to have run first because billingClient is force-unwrapped.
 */
package com.zenrivo.watermark.donate.viewModel

import analytics.Analytics
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import billing.BillingListener
import billing.BillingManager
import billingconfig.BillingFactory
import billingconfig.SkuCatalog
import billingdata.ProductDetail
import billingdata.Purchase
import com.zenrivo.watermark.MarkApplication
import com.zenrivo.watermark.R
import com.zenrivo.watermark.commmon.CommmonViewModel
import com.zenrivo.watermark.donate.data.Sku
import coroutine.CoroutineHelper
import donatestate.LoadState
import donatestate.ManageState
import donatestate.UpgradeState
import kotlinx.coroutines.Dispatchers
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class DonateViewModel(application: Application) : CommmonViewModel(application), BillingListener {

    val loadState = MutableLiveData<LoadState>(LoadState.DEFAULT)
    val upgradeState = MutableLiveData<UpgradeState>(UpgradeState.DEFAULT)

    val manageState = MutableLiveData<ManageState>(ManageState.RESTORE)

    val products = MutableLiveData<List<ProductDetail>>()
    val subscribedProducts = MutableLiveData<List<ProductDetail>>()

    var currentPurchase: Purchase? = null
        private set

    /**
     * Indexes into products, which excludes the free SKU, not into subscribedProducts. Starting at
     * 1 selects the second paid product until setSelectedIndex is called.
     */
    var selectedIndex = 1
        private set

    private var billingClient: BillingManager? = null
    /**
     * Set when updateCurrentPurchase issues a query and cleared in onProductsAvailable, so further
     * purchase callbacks issue no second query while one is pending.
     */
    private val fetchInProgress = AtomicBoolean(false)
    private val fromPage = "Sub_Page"
    private var whichButton = "启动订阅_订阅按钮"

    @Synchronized
    override fun onProductsAvailable(products: List<ProductDetail>) {
        // Cleared before the Main-thread work, so an empty result leaves products unset and the
        // next purchase callback can query again.
        fetchInProgress.set(false)
        CoroutineHelper.launch(Dispatchers.Main) {
            if (products.isEmpty()) {
                loadState.value = LoadState.FAIL
                return@launch
            }

            // sorts the received list in place
            Collections.sort(products, ProductOrderComparator)

            // products receives every SKU except the free one, while subscribedProducts keeps the
            // full sorted list including it.
            val realProductDetails = mutableListOf<ProductDetail>()

            products.forEach { productDetail ->
                if (productDetail.sku != SkuCatalog.freeSku()) {
                    realProductDetails.add(productDetail)
                }
            }

            this@DonateViewModel.products.value = realProductDetails
            subscribedProducts.value = products
            loadState.value = LoadState.SUCCESS
        }
    }

    override fun onOrderChange(list: MutableList<Purchase>) {
        updateCurrentPurchase(list)
    }

    override fun onPurchaseAvailable(list: MutableList<Purchase>) {
        Log.d("probilling", "onPurchaseAvailable = $list")

        trackSubscription(list)

        updateCurrentPurchase(list)
        this.billingClient?.refresh()
    }

    override fun onManagementCanceled() {
        // The application context is used here, so the toast does not depend on any activity being
        // alive.
        val context = MarkApplication.instance
        Toast.makeText(
            context,
            context.getString(R.string.donate_management_canceling),
            Toast.LENGTH_SHORT
        ).show()
    }

    fun setSelectedIndex(index: Int, product: ProductDetail?) {
        selectedIndex = index
    }

    fun getSelectedProduct(): ProductDetail? {
        // Returns null only when nothing has loaded; an index past the end of a loaded list
        // throws.
        return products.value?.get(selectedIndex)
    }

    private fun updateCurrentPurchase(list: MutableList<Purchase>) {
        // Only the first purchase is treated as current, and an empty list clears it.
        currentPurchase = if (list.isEmpty()) null else list[0]

        CoroutineHelper.launch(Dispatchers.Main) {
            updateManagerState()
            updateUpgradeState()

            // Skips the query when one is pending or products are already loaded, so details are
            // fetched once unless an earlier result was empty.
            if (fetchInProgress.get()
                || (products.value != null && products.value!!.isNotEmpty())
            ) {
                return@launch
            }

            fetchInProgress.set(true)
            val subAndOtherSkus: List<Sku> = if (currentPurchase == null) {
                SkuCatalog.skus()
            } else {
                SkuCatalog.skus()
            }

            // Needs billingClient, which only observeData sets.
            billingClient!!.querySkuDetails(subAndOtherSkus)
        }
    }

    fun getDurationMonths(s: String): Int {
        // return duration in months, -1 when the plan is unknown
        var duration = -1;

        // Checked by substring in the order month, year, season. For example, a sku containing
        // pro.sub.year gives 12.
        if (s.contains("pro.sub.month")) {
            duration = 1
        } else if (s.contains("pro.sub.year")) {
            duration = 12
        } else if (s.contains("pro.sub.season")) {
            duration = 3
        }
        return duration
    }

    private fun trackSubscription(list: MutableList<Purchase>?) {

        if (list != null && list.isNotEmpty()){
            val subscription = list[0].sku
            // Gives whole days since first install, truncated by integer division, so 36 hours
            // gives 1. It falls back to -1 if the package lookup throws.
            val days_since_install = try {
                val myPackageInfo = MarkApplication.instance.packageManager.getPackageInfo(MarkApplication.instance.packageName,0)
                ((System.currentTimeMillis() - myPackageInfo.firstInstallTime) / (24 * 60 * 60 * 1000L)).toInt()
            } catch (e:Exception) {
                e.printStackTrace()
                -1
            }

            val bundle = Bundle()
            bundle.putString("from",fromPage)
            bundle.putString("which",whichButton)
            bundle.putString("subscription",subscription)
            bundle.putString("days_since_install","d" + days_since_install)

            trackPurchase(subscription,fromPage, whichButton)
        }
    }

    private fun updateManagerState() {
        // A current purchase that is not a subscription leaves manageState as it was.
        if (currentPurchase == null) {
            manageState.value = ManageState.RESTORE
        } else if (currentPurchase!!.isSubscription) {
            manageState.value = ManageState.MANAGER
        }
    }

    fun updateUpgradeState() {
        val products = products.value ?: return
        // Guards the index: with two products, index 1 passes and index 2 returns.
        if (selectedIndex + 1 > products.size) {
            return
        }
        val selectedProduct = products[selectedIndex]
        var serverProduct: ProductDetail? = null
        // serverProduct ends as the last product whose months equal the current purchase's
        // duration. With no purchase or no match, the method returns and upgradeState keeps its
        // value.
        for (product in products) {
            if (currentPurchase != null
                && getDurationMonths(currentPurchase!!.sku) == product.months
            ) {
                serverProduct = product
            }
        }

        if (serverProduct == null) {
            return
        }

        // The owned plan is the selected one. A months of -1 gives HAVE_UPGRAD, an inactive
        // purchase gives RESUMESUB, and an active one gives SUBSCRIBED.
        if (serverProduct.sku == selectedProduct.sku) {
            if(serverProduct.months == -1) {
                upgradeState.value = UpgradeState.HAVE_UPGRAD
            } else {
                if (currentPurchase == null || !currentPurchase!!.isActive) {
                    upgradeState.value = UpgradeState.RESUMESUB
                } else {
                    upgradeState.value = UpgradeState.SUBSCRIBED
                }
            }

        }

        else if (serverProduct.months < selectedProduct.months) {
            // The owned plan is shorter than the selected one, so 1 month owned with 12 selected
            // gives UPGRADEPRO. A longer owned plan falls to SUBSCRIBED.
            if(serverProduct.months == -1) {
                upgradeState.value = UpgradeState.HAVE_UPGRAD
            } else {
                upgradeState.value = UpgradeState.UPGRADEPRO
            }
        } else {
            upgradeState.value = UpgradeState.SUBSCRIBED
        }
    }

    /**
     * Each call creates a new BillingManager and adds a new connection observer tied to the
     * owner's lifecycle.
     */
    fun observeData(ower: LifecycleOwner) {
        loadState.value = LoadState.LOADING
        billingClient = BillingFactory.create()
        billingClient?.setListener(this)
        billingClient?.connect()
        billingClient?.connectionState?.observe(ower) {
            // A true connection triggers refresh, whose purchase callback leads to the product
            // query. A false one marks loading as failed.
            if (it) {
                billingClient?.refresh()
            } else {
                loadState.value = LoadState.FAIL
            }
        }
    }

    fun purchase(activity: Activity,which : String) {
        whichButton = which

        val selectedProductInfo = products.value?.get(selectedIndex)
        // Does nothing when products are not loaded or the selected entry has no sku. When a
        // purchase exists, its sku is passed as the third argument.
        selectedProductInfo?.sku?.also { skuId ->
            if (currentPurchase == null) {
                // no current purchase, so treat it as a new purchase
                billingClient!!.launchPurchaseFlow(activity, skuId, null)

            } else {
                // there is a current purchase, so this changes the subscription product
                billingClient!!.launchPurchaseFlow(activity, skuId, currentPurchase?.sku)
            }
            Analytics.getInstance().trackPurchaseClick(skuId,fromPage,which)
        }
    }

    fun changeSubscription(activity: Activity, current: String, sku: String, which : String) {
        // The click is tracked under current, the sku handed to the flow as the product to launch.
        billingClient!!.launchPurchaseFlow(activity, current, sku)
        Analytics.getInstance().trackPurchaseClick(current,fromPage,which)
    }

    fun trackPurchase(sku :String?,fromPage :String?, which : String?) {
        Analytics.getInstance().trackEvent(sku,fromPage,which)
    }

    /**
     * Sorts ascending by rank, so ranks 3, -1, 0 end up as 0, 3, -1. A rank above 24 would still
     * sort after -1.
     */
    private object ProductOrderComparator : Comparator<ProductDetail> {
        override fun compare(first: ProductDetail, second: ProductDetail): Int {
            val firstValue = first.rank
            val secondValue = second.rank
            // a rank of -1 is ordered as 24, after the regular ranks
            return (if (firstValue == -1) 24 else firstValue).compareTo(
                if (secondValue == -1) 24 else secondValue
            )
        }

    }
}
