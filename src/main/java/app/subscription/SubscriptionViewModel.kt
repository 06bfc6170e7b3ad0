/*
 * Drives a subscription screen on top of a shared billing manager. bindLifecycle registers this
 * class as listener and starts the connection, and the manager's loading flag then triggers a
 * subscription refresh. Purchase callbacks feed applyPurchases, which requests the product list
 * once; product callbacks sort and filter that list into LiveData and mark loading done.
 * selectedIndex and the current purchase together decide the subscription, restore and load states
 * the UI observes, and launching a purchase arms a one-minute spinner timeout that later billing
 * callbacks cancel. bindLifecycle must run before the purchase methods, which dereference
 * billingManager with !!.
 */
package app.subscription

import T4.P_2
import analytics.Tracker
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import billing.BillingManager
import billing.ItemListListener
import com.zenrivo.watermark.MarkApplication
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.OrderInfo
import model.ProductInfo
import app.ads.StringRes
import store.AdFreeChecker
import store.Constants
import util.CoroutineLauncher
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class SubscriptionViewModel(application: Application) :
    BaseViewModel(application), ItemListListener {
    val subscriptionState = MutableLiveData(SubscribeState.DEFAULT)
    val loadState = MutableLiveData(FetchState.DEFAULT)
    val restoreState = MutableLiveData(RestoreState.RESTORE)
    /**
     * Defaults to the second product; getSelectedProduct and launchPurchase index
     * availableProducts with it directly, so it must stay within that list's bounds.
     */
    var selectedIndex = 1
        private set

    val availableProducts = MutableLiveData<List<ProductInfo>>()
    val sortedProducts = MutableLiveData<List<ProductInfo>>()
    val loading = MutableLiveData(false)
    private var billingManager: BillingManager? = null
    var purchase: OrderInfo? = null
        private set
    private var job: Job? = null
    private var subPage = "Sub_Page"
    private var whichButton = "启动订阅_订阅按钮"
    fun setSelectedIndex(index: Int, product: ProductInfo?) {
        selectedIndex = index
    }

    fun getSelectedProduct(): ProductInfo? {
        val list = availableProducts.value
        // An index outside the list throws rather than returning null; only a missing list yields
        // null.
        return list?.get(selectedIndex)
    }

    fun bindLifecycle(ower: LifecycleOwner) {
        loadState.value = FetchState.LOADING
        billingManager = AdFreeChecker.instance.billingManager()
        billingManager?.setListener(this)
        billingManager?.startConnection()
        // A true loading flag triggers a subscription refresh, and a false one settles loadState
        // from whatever products are already loaded.
        billingManager?.getLoading()?.observe(ower) { result: Boolean -> onConnectionResult(result) }
    }

    fun launchPurchase(activity: Activity, which: String) {
        whichButton = which
        val list = availableProducts.value
        list?.get(selectedIndex)?.sku()?.let {
            startLoadingTimeout()
            // The owned purchase's sku is passed alongside the new one, or null when nothing is
            // owned.
            billingManager!!.launchPurchase(activity, it, purchase?.sku())
            Tracker.get().trackPurchaseStart(it, subPage, which)
        }
    }

    fun upgradeSubscription(
        activity: Activity,
        current: String,
        sku: String,
        which: String,
    ) {
        startLoadingTimeout()
        // Both skus come from the caller here instead of from the selection and the stored
        // purchase.
        billingManager!!.launchPurchase(activity, current, sku)
        Tracker.get().trackPurchaseStart(current, subPage, which)
    }

    /**
     * Shows the spinner and replaces any earlier timer, so only the latest attempt's 60 000 ms
     * countdown can clear it; cancelLoadingTimeout stops it early.
     */
    private fun startLoadingTimeout() {
        loading.value = true
        job?.cancel()
        job = viewModelScope.launch {
            delay(60 * 1000.toLong())
            loading.postValue(false)
        }
    }

    private fun cancelLoadingTimeout() {
        job?.cancel()
        job = null
        // postValue lets this be called from any thread.
        loading.postValue(false)
    }

    fun trackEvent(sub: String?, from: String?, which: String?) {
        Tracker.get().trackPurchaseComplete(sub, from, which)
    }

    /**
     * Reports only the first order; a null or empty list logs nothing.
     */
    private fun logPurchase(purchase: List<OrderInfo>?) {
        if (purchase.isNullOrEmpty()) return
        val sub = purchase[0].sku()
        var daysSinceInstall = -1
        try {
            val context = MarkApplication.getInstance()
            val packageManager = context.packageManager //获取packagemanager
            val packInfo = packageManager.getPackageInfo(context.packageName, 0)
            val firstInstallTime = packInfo.firstInstallTime
            // Milliseconds since first install are divided down to whole days, e.g. 90 000 000 ms
            // gives 1; if the lookup fails the value stays -1.
            daysSinceInstall = ((System.currentTimeMillis() - firstInstallTime) / 24 / 60 / 60 / 1000).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val bundleLog = Bundle()
        bundleLog.putString("from", subPage)
        bundleLog.putString("which", whichButton)
        bundleLog.putString("subscription", sub)
        bundleLog.putString("days_since_install", "d$daysSinceInstall")
        trackEvent(sub, subPage, whichButton)
    }

    /**
     * With a purchase that is not managed, restoreState keeps its previous value.
     */
    private fun updateRestoreState() {
        if (purchase == null) {
            restoreState.value = RestoreState.RESTORE
        } else if (purchase!!.isManaged()) {
            restoreState.value = RestoreState.MANAGER
        }
    }

    /**
     * Set while a product request is pending, so applyPurchases asks for products at most once
     * until onItemsChanged clears it.
     */
    private val fetching = AtomicBoolean(false)
    override fun onItemsAdded(list: List<OrderInfo>) {
        applyPurchases(list)
    }

    /**
     * Stops the spinner, logs the first order, updates state from the list, then asks the manager
     * to refresh subscriptions again.
     */
    override fun onItemsRemoved(list: List<OrderInfo>) {
        cancelLoadingTimeout()
        Log.d("probilling", "onPurchaseAvailable = $list")
        logPurchase(list)
        applyPurchases(list)
        billingManager?.refreshSubscriptions()
    }

    override fun onPurchaseError() {
        cancelLoadingTimeout()
        Toast.makeText(
            MarkApplication.getInstance(),
            MarkApplication.getInstance().getString(StringRes.thank),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onConnectionResult(booleanLoading: Boolean) {
        if (booleanLoading) {
            billingManager?.refreshSubscriptions()
        } else {
            if (availableProducts.value.isNullOrEmpty()) {
                loadState.value = (FetchState.FAIL)
            } else if (loadState.value !== FetchState.SUCCESS) {
                loadState.value = (FetchState.SUCCESS)
            }
        }
    }

    /**
     * The lock covers only clearing the flag and scheduling the block; the list work runs later
     * inside the launched coroutine.
     */
    @Synchronized
    override fun onItemsChanged(products: List<ProductInfo>) {
        fetching.set(false)
        CoroutineLauncher.launch(P_2.b()) {
            if (products.isEmpty()) {
                loadState.value = FetchState.FAIL
                return@launch
            }
            // Sorts the incoming list in place, so sortedProducts holds the caller's list in the
            // new order, while availableProducts is a copy without the excluded sku.
            Collections.sort(products) { o1, o2 -> compareDuration(o1, o2) }
            val filterList: MutableList<ProductInfo> = ArrayList()
            for (p in products) {
                if (p.sku() != Constants.excludedSku()) filterList.add(p)
            }
            availableProducts.value = filterList
            sortedProducts.value = products
            loadState.value = FetchState.SUCCESS
        }
    }

    override fun onRefreshed() {
        cancelLoadingTimeout()
    }

    /**
     * Orders by sortOrder ascending with -1 mapped to 24, e.g. orders 12, -1, 3 end up as 3, 12,
     * -1.
     */
    private fun compareDuration(p1: ProductInfo, p2: ProductInfo): Int {
        return listOf(p1, p2).map {
            when (it.sortOrder()) {
                -1 -> 24                    // -1 sorts after all durations
                else -> it.sortOrder()
            }
        }.let { it[0].compareTo(it[1]) }
    }

    private fun applyPurchases(purchase: List<OrderInfo>) {
        // Only the first order counts as the current purchase; an empty list clears it.
        this.purchase = if (purchase.isEmpty()) null else purchase[0]
        CoroutineLauncher.launch(P_2.b()) {
            updateRestoreState()
            updateSubscriptionState()
            // Products are requested only when none are loaded and no request is pending;
            // otherwise loadState becomes SUCCESS once products exist.
            if (!fetching.get() && (availableProducts.value.isNullOrEmpty())) {
                fetching.set(true)
                ArrayList<String>()
                val skus = if (this@SubscriptionViewModel.purchase == null) Constants.skuList() else Constants.skuList()
                billingManager!!.loadSkus(skus)
            } else if (loadState.value !== FetchState.SUCCESS && !availableProducts.value.isNullOrEmpty()) {
                loadState.value = FetchState.SUCCESS
            }
        }
    }

    /**
     * Finds the owned product by month count rather than by sku, then compares it with the
     * selected product to pick the state.
     */
    fun updateSubscriptionState() {
        val products = availableProducts.value ?: return
        // Returns when selectedIndex is past the end, e.g. index 1 with a single product.
        if (selectedIndex + 1 > products.size) return
        val selectProduct = products[selectedIndex]
        var subscribeProduct: ProductInfo? = null
        for (product in products) {
            if (purchase != null) {
                // Every product whose months equal the purchase's month count replaces the match,
                // so the last one wins; without a purchase nothing matches and the state stays
                // unchanged.
                val months = getMonthsForSubscription(purchase?.sku()!!)
                if (months == product.months()) {
                    subscribeProduct = product
                }
            }
        }

        if (subscribeProduct == null) return
        if (subscribeProduct.sku() == selectProduct.sku()) {
            if (subscribeProduct.months() == -1) {
                subscriptionState.value = SubscribeState.HAVE_UPGRAD
            } else if (purchase != null && purchase!!.isSubscribed()) {
                subscriptionState.value = SubscribeState.SUBSCRIBED
            } else {
                subscriptionState.value = SubscribeState.RESUMESUB
            }
        } else if (subscribeProduct.months() < selectProduct.months()) {
            if (subscribeProduct.months() == -1) {
                subscriptionState.value = SubscribeState.HAVE_UPGRAD
            } else {
                subscriptionState.value = SubscribeState.UPGRADEPRO
            }
        } else {
            subscriptionState.value = SubscribeState.SUBSCRIBED
        }
    }

    /**
     * Checks substrings in a fixed order, so the first pattern found decides; a sku matching none
     * gives -1.
     */
    fun getMonthsForSubscription(s: String): Int {
        if (s.contains("pro.sub.month")) {
            return 1
        }
        if (s.contains("pro.sub.year")) {
            return 12
        }
        if (s.contains("pro.sub.season")) {
            return 3
        }
        return -1
    }
}
