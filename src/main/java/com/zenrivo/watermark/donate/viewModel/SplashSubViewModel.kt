/*
 * Runs a subscription page: it connects to a BillingManager, turns its purchase and product
 * callbacks into LiveData for the UI, and sends subscribe events to EventTracker. connectBilling
 * must run first, because it sets billingClient, which onOrderChange and purchase dereference with
 * !!. On each purchase callback the first purchase is stored and the restore and upgrade states
 * are refreshed. If no products are loaded and no query is pending, subscription SKUs are also
 * queried, and onProductsAvailable sorts and publishes them. selectedIndex, set by
 * setSelectedIndex or selectProduct, picks the product that purchase, getSelectedProduct and
 * updateUpgradeState work on.
 */
package com.zenrivo.watermark.donate.viewModel

import analytics.EventTracker
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import billing.BillingListener
import billing.BillingManager
import billingconfig.BillingProvider
import billingconfig.SkuConfig
import billingmodel.ProductInfo
import billingmodel.PurchaseInfo
import billingstate.PageState
import billingstate.RestoreState
import billingstate.UpgradeState
import com.zenrivo.watermark.MarkApplication
import com.zenrivo.watermark.R
import com.zenrivo.watermark.commmon.CommmonViewModel
import com.zenrivo.watermark.donate.data.Sku
import com.calvora.libs.canvaseditor.Debuglog
import coroutine.launchOn
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers

class SplashSubViewModel(application: Application) : CommmonViewModel(application),BillingListener {

    /**
     * Null until connectBilling runs; the !! uses in onOrderChange and purchase depend on that
     * call coming first.
     */
    private var billingClient: BillingManager? = null
    /**
     * Holds the first purchase of the latest callback list, or null when that list is empty.
     */
    var currentPurchase: PurchaseInfo? = null
        private set

    /**
     * Index into productsState. The value -1 comes from selectProduct when no SKU matches, and
     * every method reading the index then skips its work.
     */
    private var selectedIndex = 1

    val pageState = MutableLiveData(PageState.DEFAULT)
    val upgradeState = MutableLiveData(UpgradeState.DEFAULT)
    val restoreState = MutableLiveData(RestoreState.RESTORE)
    val productsState  = MutableLiveData<List<ProductInfo>>()


    //统计的数据
    private var fromPage: String="Sub_Page"
    private var whichButton: String="启动订阅_订阅按钮"

    /**
     * Set while a SKU query is pending, so repeated purchase callbacks start only one query;
     * onProductsAvailable clears it.
     */
    private val requesting=AtomicBoolean(false)

    private fun onOrderChange(list: List<PurchaseInfo>) {

        currentPurchase = if (list.isEmpty()) {
            null
        } else {
            list[0]
        }
        // The states are LiveData written through value, so the updates run on the main
        // dispatcher.
        launchOn(Dispatchers.Main) {
            refreshRestoreState()
            updateUpgradeState()

            if (!requesting.get()) {
                val old = productsState.value
                // Products are queried only while none are loaded, so later purchase changes only
                // refresh the restore and upgrade states.
                if (old == null || old.isEmpty()) {
                    requesting.set(true)
                    val skuList: List<Sku> = if ((currentPurchase == null)) {
                        SkuConfig.getSubscriptionSkus()
                    } else {
                        SkuConfig.getSubscriptionSkus()
                    }
                    billingClient!!.querySkuDetails(skuList)
                }
            }
        }
    }

    private fun trackPurchase(list: List<PurchaseInfo>?) {

        if (list == null || list.isEmpty()) {
            return
        }
        val subscription = list[0].sku()
        // Falls back to -1 when the package info lookup throws.
        var days_since_install: Int = try {
            val pm: PackageManager = MarkApplication.getContext().packageManager
            val packageInfo = pm.getPackageInfo(MarkApplication.getContext().packageName, 0)
            val firstInstallTime = packageInfo.firstInstallTime
            val l =
                (System.currentTimeMillis() - firstInstallTime) / 24 * 60 * 60 * 1000
            l.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
        val bundle = Bundle()
        bundle.putString("from", fromPage)
        bundle.putString("which", whichButton)
        bundle.putString("subscription", subscription)
        bundle.putString(
            "days_since_install", "d$days_since_install")

        // Only the subscription, source page and button are passed on to the tracker.
        sendTrack(subscription, fromPage, whichButton)
    }

    /**
     * restoreState ：切换Button恢复与管理
     */
    private fun refreshRestoreState() {
        //显示 订阅管理
        if (currentPurchase == null) {
            //RESTORE 默认显示恢复购买
            restoreState.value = RestoreState.RESTORE
        } else if (currentPurchase!!.isAutoRenewing()) {
            //MANAGER 显示管理订阅产品
            restoreState.value = RestoreState.MANAGER
        }
    }

    override fun onPurchasesChanged(list: List<PurchaseInfo>) {
        onOrderChange(list)
    }

    /**
     * Records the purchase as a success event before applying it, while onPurchasesChanged only
     * applies it.
     */
    override fun onPurchaseAvailable(list: List<PurchaseInfo>) {
        Log.d("probilling", "onPurchaseAvailable = $list")
        trackPurchase(list)
        onOrderChange(list)
    }

    override fun onSubscriptionCanceling() {
        Toast.makeText(
            MarkApplication.getContext(),
            MarkApplication.getContext().getString(R.string.donate_management_canceling),
            Toast.LENGTH_SHORT).show()
    }

    /**
     * 加载Skus
     */
    @Synchronized override fun onProductsAvailable(products: MutableList<ProductInfo>) {
        // Cleared before the empty check, so an empty result leaves productsState unset and a
        // later purchase callback may query again.
        requesting.set(false)
        launchOn(Dispatchers.Main) {
            if (products.isEmpty()) {
                // An empty product list leaves the page in the failed state, with productsState
                // unchanged.
                pageState.value = PageState.FAIL
                return@launchOn
            }
            //按季度，半年，年 进行排序
            Collections.sort(products, Comparator<ProductInfo> { s1, s2 ->
                val m1 = if (s1.periodMonths() == -1) 24 else s1.periodMonths()
                // A period of -1 is ranked as 24 months, which puts it after yearly; for example,
                // periods 12, 3 and -1 sort to 3, 12, -1.
                val m2 = if (s2.periodMonths() == -1) 24 else s2.periodMonths()
                m1.compareTo(m2)

            })
            productsState.value = products
            pageState.value = PageState.SUCCESS
        }
    }

    /**
     * A single product is returned whatever the index. An index past the end falls back to
     * position 1, which exists because the size is at least 2 at that point.
     */
    fun getSelectedProduct(): ProductInfo? {
        if (productsState.value != null && selectedIndex != -1) {
            if (productsState.value!!.size == 1) {
                return productsState.value!![0]
            }
            return if (selectedIndex >= productsState.value!!.size) {
                productsState.value!![1]
            } else {
                productsState.value!![selectedIndex]
            }
        }
        return null
    }


    //根据存储规则 解析月份
    fun parseMonths(s: String): Int{
        // Checks are substring matches in this order. For example, an id containing pro.sub.year
        // gives 12, and an id matching none gives -1, the value the comparator and
        // updateUpgradeState treat specially.
        if (s.contains("pro.sub.month")){
            return 1
        }else if (s.contains("pro.sub.year")){
            return 12
        }else if (s.contains("pro.sub.season")){
            return 3
        }
        return -1
    }

    fun connectBilling(ower: LifecycleOwner) {
        // Shows loading, then registers this view model as listener before starting the
        // connection. It then reacts to each connection state emitted while the owner is active:
        // connected asks for purchases, disconnected marks the page failed.
        pageState.value = PageState.LOADING
        billingClient = BillingProvider.getBillingManager()
        billingClient?.setBillingListener(this)
        billingClient?.startConnection()
        billingClient?.getConnectedState()?.observe(ower) { connected: Boolean->
                Debuglog.d("probilling", "_connected observe = $connected")
                if (connected) {
                    //连接成功 查询
                    billingClient?.queryPurchases()

                } else {
                    //失败
                    pageState.value = PageState.FAIL
                }
            }
    }

    fun purchase(activity: Activity, which: String) {
        whichButton=which
        // productsState must already be loaded, because value!! throws otherwise; the bound check
        // keeps selectedIndex inside the list.
        if (selectedIndex != -1 && selectedIndex + 1 <= productsState.value!!.size) {
            val sku = productsState.value?.get(selectedIndex)?.sku()
            if (sku != null) {
                // When the chosen SKU is the one already owned, its id is also passed as the
                // second argument; otherwise that argument is null.
                if (sku == currentPurchase?.sku()) {
                    billingClient!!.launchBillingFlow(activity, sku, currentPurchase?.sku())
                } else {
                    billingClient!!.launchBillingFlow(activity, sku, null)
                }
                // The click is tracked after the flow starts, and the button stays in whichButton
                // for a later success event.
                EventTracker.getInstance().trackSubscribeClick(sku, fromPage,which)
            }
        }

    }

    public fun setSelectedIndex(index:Int){
        selectedIndex=index
    }

    public fun sendTrack(sku:String?,fromPage:String?,which:String?){
      EventTracker.getInstance().trackSubscribeSuccess(sku,fromPage,which)
    }

    /**
     * upgradeState:计算升级状态
     */
    fun updateUpgradeState() {
        // Returns without changing upgradeState when no products are loaded, when the index is out
        // of range, or when no product matches the purchase.
        if (productsState.value == null) {
            return
        }
        if (selectedIndex == -1 || selectedIndex + 1 > productsState.value!!.size) {
            return
        }
        //选中订阅
        val toBuy = productsState.value?.get(selectedIndex)
        //已购买订阅
        var current: ProductInfo? = null
        // The owned product is found by comparing the months parsed from the purchase id with each
        // product's months; if several match, the last one wins.
        for (cpro in productsState.value!!) {
            if (currentPurchase != null) {
                if (parseMonths(currentPurchase!!.sku()) == cpro.months()) {
                    current = cpro
                }
            }
        }

        if (current == null) {
            return
        }

        //选中的订阅 等于 当前订阅产品
        if (current.sku() == toBuy?.sku()) {
            //恢复试用
            if (current.months() == -1) {
                //如果已购买的是试用 说明 未订阅过 显示恢复试用
                upgradeState.value = UpgradeState.HAVE_UPGRAD
            } else {
                // When the chosen product is the owned one with a real period, an active purchase
                // shows as subscribed and an inactive one as resumable.
                if (currentPurchase != null && currentPurchase!!.isActive()) {
                    //已订阅的就是 选中 显示已订阅
                    upgradeState.value = UpgradeState.SUBSCRIBED
                } else {
                    //已购买的是自己 显示可恢复购买
                    upgradeState.value = UpgradeState.RESUMESUB
                }
            }
        } else {
            //已订阅 升级处理 如果已购买的 小于选中的
            if (current.months() < toBuy!!.months()) {
                // For example, owned months 1 and chosen 12 give UPGRADEPRO, while owned -1 gives
                // HAVE_UPGRAD; owned months equal to or greater than the chosen months show
                // SUBSCRIBED.
                if (current.months() == -1) {
                    upgradeState.value = UpgradeState.HAVE_UPGRAD
                } else {
                    upgradeState.value = UpgradeState.UPGRADEPRO
                }
            } else {
                //已购买的大于等于 显示已订阅
                upgradeState.value = UpgradeState.SUBSCRIBED
            }
        }
    }

    fun selectProduct(t: ProductInfo) {
        // Stores -1 when no loaded product has the same SKU, so purchase does nothing and
        // getSelectedProduct returns null; productsState must already be loaded.
        selectedIndex = productsState.value!!.indexOfFirst { it.sku()==t.sku() }
    }

}
