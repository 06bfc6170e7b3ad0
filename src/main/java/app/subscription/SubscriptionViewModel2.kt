/*
 * Drives a subscription screen by acting as the BillingManager's listener and turning its
 * callbacks into LiveData for the product list, fetch progress, restore/manage mode, upgrade state
 * and a purchase overlay. connect() must run first: it registers this object as the listener,
 * starts the connection and observes its Boolean LiveData, which triggers a subscription refresh.
 * Purchase callbacks store the first order and recompute state, and request SKUs once while the
 * list is empty. onItemsChanged sorts and publishes the products. subscribe() shows the overlay
 * with a 60 s timeout, which purchase callbacks cancel.
 */
package app.subscription

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ads.StringRes
import billing.BillingManager
import billing.ItemListListener
import com.zenrivo.watermark.MarkApplication
import com.calvora.libs.canvaseditor.Debuglog
import app.billing.AdFreeChecker
import store.Constants
import analytics.Analytics
import coroutine.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import model.OrderInfo
import model.ProductInfo
import app.core2.BaseViewModel

class SubscriptionViewModel2(application: Application) :
    BaseViewModel(application),
    ItemListListener {

    /** 订阅商品下拉列表页 - 加载进度 */
    val productState = MutableLiveData<FetchState>(FetchState.DEFAULT)

    /**
     * Written only by updateSubscriptionState, and only when a listed product matches the current
     * purchase's month count.
     */
    val subscriptionState = MutableLiveData<SubscribeState>(SubscribeState.DEFAULT)

    /** 恢复购买 / 管理订阅 状态 */
    val restoreState = MutableLiveData<RestoreState>(RestoreState.RESTORE)

    /** 订阅商品列表 */
    val productList = MutableLiveData<List<ProductInfo>>()

    /** 购买中全局模态遮罩 */
    val loadingFlag = MutableLiveData<Boolean?>(false)

    /*点击切换订阅商品*/
    var selectedIndex = 1
        private set

    /**
     * Null when no list is loaded or the index is -1. A one-item list always yields that item, and
     * an index past the end falls back to index 1, e.g. index 5 on three products gives p[1].
     */
    val selectedProduct: ProductInfo? get() {
        val p = productList.value
        if (p == null
            || selectedIndex == -1
        ) return null
        return when {
            p.size == 1 -> p[0]
            selectedIndex < p.size -> p[selectedIndex]
            else -> p[1]
        }
    }

    /** 当前已订阅商品 */
    var currentPurchase : OrderInfo? = null
        private set

    /**
     * Analytics labels passed to logPurchaseStart and logPurchaseSuccess; subscribe() overwrites
     * which.
     */
    private var from = "Sub_Page"
    private var which = "启动订阅_订阅按钮"

    /*超时定时器*/
    private var purchaseJob: Job? = null

    /*订阅服务类*/
    private var billingClient: BillingManager? = null

    /*标记是否正在拉取 商品列表*/
    private val fetching = AtomicBoolean(false)


    /**
     * A purchase that exists but is not valid leaves restoreState as it was.
     */
    private fun updateRestoreState() {
        when {
            currentPurchase == null -> restoreState.value = RestoreState.RESTORE

            currentPurchase!!.isValid() -> restoreState.value = RestoreState.MANAGER
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread. Cancelling the old job first stops
     * an earlier timer from hiding the overlay during a newer purchase.
     */
    private fun startTimeout() {
        loadingFlag.value = true
        purchaseJob?.cancel()
        purchaseJob = viewModelScope.launch {
            delay(60 * 1000L)
            loadingFlag.postValue(false)
        }
    }

    /**
     * Uses postValue, so billing callbacks on any thread can hide the overlay.
     */
    private fun cancelTimeout() {
        purchaseJob?.cancel()
        purchaseJob = null
        loadingFlag.postValue(false)
    }

    /**
     * True refreshes subscriptions. False keeps SUCCESS when products are already loaded, so only
     * an empty or missing list reports FAIL.
     */
    private fun onConnectedChanged(connected: Boolean) {
        Debuglog.d("probilling", "_connected observe = $connected")
        if (connected) {
            billingClient?.refreshSubscriptions()
        } else {
            productList.value?.also {
                if (it.isNotEmpty() == true) {
                    if (productState.value != FetchState.SUCCESS) {
                        productState.value = FetchState.SUCCESS
                    }
                    return
                }
            }
            productState.value = FetchState.FAIL
        }
    }


    /**
     * Only the first order is kept. The work below runs on Main because it sets LiveData with
     * setValue, and billingClient!! assumes connect() ran.
     */
    private fun handlePurchases(purchases: MutableList<OrderInfo>) {
        currentPurchase = if (purchases.isEmpty()) null else purchases[0]

        CoroutineLauncher.launch(Dispatchers.Main) {
            updateRestoreState()
            updateSubscriptionState()
            // 防止重复拉取
            val currentList = productList.value
            // The fetching flag stays set until onItemsChanged clears it, so repeated purchase
            // callbacks do not queue duplicate SKU loads.
            if (!fetching.get() && currentList.isNullOrEmpty()) {
                fetching.set(true)
                val types = if (currentPurchase == null) {
                    Constants.onLineSkuLists()
                } else {
                    Constants.onLineSkuLists()
                }
                billingClient!!.loadSkus(types)
            } else {
                val list = productList.value
                // 已拉取过商品，更新状态即可
                if(list?.isNotEmpty() == true) {
                    if(productState.value != FetchState.SUCCESS){
                        productState.value = FetchState.SUCCESS
                    }
                }
            }
        }

    }

    private fun logPurchaseInstall(products: MutableList<OrderInfo>?) {
        if (!products.isNullOrEmpty()) {
            val sku = products[0].getSku()
            var days: Int
            try {
                val packageName = MarkApplication.instance.packageName
                val packageManager = MarkApplication.instance.packageManager
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                val firstInstallTime = packageInfo.firstInstallTime
                // Integer division drops partial days, e.g. 36 hours since install gives 1 and the
                // label "d1". A failed lookup gives "d-1".
                days =
                    ((System.currentTimeMillis() - firstInstallTime) / (24 * 60 * 60 * 1000)).toInt()
            } catch (e: Exception) {
                days = -1
                e.printStackTrace()
            }
            val param = Bundle().apply {
                putString("from", from) //商品从哪个页面加入的
                putString("which", which) //商品从哪个按钮加入的
                putString("subscription", sku)
                putString(
                    "days_since_install",
                    "d$days"
                )
            }
            // Logs success with the first order's sku and the current from and which labels.
            logSubscriptionEvent(sku, from, which)

        }
    }

    fun setSelectedProduct(t: ProductInfo){
        // indexOfFirst returns -1 when no product id matches, which makes selectedProduct null and
        // subscribe() return without buying. Requires productList to be loaded.
        val index: Int = productList.value!!.indexOfFirst { it.getProductId() == t.getProductId() }
        setSelectedIndex(index)
    }
    fun setSelectedIndex(index: Int){
        this.selectedIndex = index
    }

    // 新增
    override fun onItemsAdded(purchases: MutableList<OrderInfo>) {
        handlePurchases(purchases)
    }

    /**
     * Cancels the timeout and logs success before running the same state update as onItemsAdded.
     */
    override fun onItemsRemoved(purchases: MutableList<OrderInfo>) {
        cancelTimeout()
        Log.d("probilling", "onPurchaseAvailable = $purchases")
        logPurchaseInstall(purchases)
        handlePurchases(purchases)
    }

    /**
     * Hides the overlay and shows a short toast.
     */
    override fun onPurchaseFailed() {
        cancelTimeout()
        val string = MarkApplication.instance.getString(StringRes.purchase_failed)
        Toast.makeText(MarkApplication.instance,string, Toast.LENGTH_SHORT).show()

    }

    /**
     * @param products 加载订阅数据
     */
    @Synchronized
    override fun onItemsChanged(products: MutableList<ProductInfo>) {
        // Clearing the flag before posting lets a later handlePurchases retry the load if this
        // result was empty.
        fetching.set(false)

        CoroutineLauncher.launch(Dispatchers.Main) {
            if (products.isEmpty()) {
                productState.value = FetchState.FAIL
            } else {
                // Sorts the caller's list in place. A server sort of -1 counts as 24, so unranked
                // products follow those ranked up to 23, e.g. 2, -1, 0 becomes 0, 2, -1.
                products.sortWith(Comparator { o1, o2 ->
                    //获取两个商品的server sort
                    val num1 = o1.getServerSort()
                    val num2 = o2.getServerSort()
                    //按照server sort从小到大排列
                    (if (num1 == -1) 24 else num1).compareTo(if (num2 == -1) 24 else num2)
                })
                productList.value = products
                productState.value = FetchState.SUCCESS
            }
        }
    }

    override fun onRefreshed() {
        cancelTimeout()
    }

    /**
     * Checks in the order month, year, season and returns -1 for anything else. The result is
     * compared with ProductInfo.getMonths().
     */
    fun skuToMonths(sku: String): Int = when {
        sku.contains("pro.sub.month") -> 1
        sku.contains("pro.sub.year") -> 12
        sku.contains("pro.sub.season") -> 3
        else -> -1
    }

    /**
     * 建立谷歌订阅服务通道
     */
    fun connect(owner: LifecycleOwner) {
        // LOADING is set before the connection starts. The observer is bound to the owner's
        // lifecycle, so it stops when the owner is destroyed.
        productState.value = FetchState.LOADING
        billingClient = AdFreeChecker.getBillingManager()
        billingClient?.listener = this
        billingClient?.startConnection()
        billingClient?.loading?.observe(owner) { onConnectedChanged(it) }
    }

    fun subscribe(activity: Activity, which: String){
        this.which = which
        // Returns if the index is -1 or out of range, e.g. index 2 with two products gives 3 > 2.
        if (selectedIndex == -1 || selectedIndex+1 > productList.value!!.size) { return }

        val product: ProductInfo? = productList.value?.get(selectedIndex)
        val sku = product?.getProductId()?:return

        // 启动订阅
        startTimeout()
        // Buying the sku already owned passes that sku as the third argument; a different sku
        // passes null.
        if (sku == currentPurchase?.getSku()) {
            // 续订当前商品
            billingClient!!.launchPurchase(activity, sku, currentPurchase?.getSku())
        } else {
            // 新订阅
            billingClient!!.launchPurchase(activity, sku, null)
        }

        // 日志
        Analytics.getInstance().logPurchaseStart(sku, from, which)
    }

    fun logSubscriptionEvent(sku: String?, from: String?, which: String?){
        Analytics.getInstance().logPurchaseSuccess(sku, from, which)
    }

    /**
     * 更新市场状态 - 控制升级提示文案
     */
    fun updateSubscriptionState() {
        // The loop keeps the last product whose month count matches the current purchase's sku.
        // Without a match, or without a purchase, the state stays unchanged.
        val products = productList.value ?: return
        if(selectedIndex == -1 || selectedIndex+1 > productList.value!!.size) { return }

        val selectedProduct: ProductInfo? = products[selectedIndex]
        var purchased: ProductInfo? = null
        products.forEach { product ->
            if(currentPurchase!=null){
                if (skuToMonths(currentPurchase!!.getSku()) == product.getMonths()) {
                    purchased = product
                }
            }
        }
        if (purchased == null) {
            return
        }
        // If the matched product is the one selected, the state is HAVE_UPGRAD for -1 months,
        // SUBSCRIBED if auto-renewing, otherwise RESUMESUB.
        if (purchased?.getProductId() == selectedProduct?.getProductId()) {
            if(purchased!!.getMonths() == -1){
                subscriptionState.value = SubscribeState.HAVE_UPGRAD
            }else{
                if (currentPurchase?.isAutoRenewing() == true) {
                    subscriptionState.value = SubscribeState.SUBSCRIBED
                }else{
                    subscriptionState.value = SubscribeState.RESUMESUB
                }
            }

        } else if (purchased!!.getMonths() < selectedProduct?.getMonths()!!) {
            if (purchased!!.getMonths() == -1){
                subscriptionState.value = SubscribeState.HAVE_UPGRAD
            }else{
                subscriptionState.value = SubscribeState.UPGRADEPRO
            }

        } else {
            // An owned plan that is as long as or longer than the selected one counts as
            // SUBSCRIBED.
            subscriptionState.value = SubscribeState.SUBSCRIBED
        }
    }

}
