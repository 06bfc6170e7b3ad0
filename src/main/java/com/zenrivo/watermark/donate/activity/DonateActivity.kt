/*
 * Runs a purchase screen on top of SubscriptionViewModel2, with a three-column product grid, a
 * banner carousel, a subscribe button and links to the terms and privacy pages. getLayoutView
 * inflates the binding. initData wires the views. initObservers calls connect and sends each
 * LiveData to a handler that updates the views. Every view-model access goes through vm cast to
 * SubscriptionViewModel2, so the safe calls skip their work when vm is null. Leaving the screen
 * goes through showDonateDialog. It finishes at once when a purchase already exists or data is
 * missing, and otherwise offers the lifetime product in a dialog.
 */
package com.zenrivo.watermark.donate.activity

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.DimenIds
import app.ads.LayoutIds
import app.ads.StringRes
import app.binding.ButtonPanelBinding
import app.binding.MainBannerBinding
import app.net.DensityUtils
import app.subscription.FetchState
import app.subscription.RestoreState
import app.subscription.SubscribeState
import app.subscription.SubscriptionViewModel2
import billing.ContactUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenrivo.watermark.view.activity.WebActivity
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView
import common.AgreementUrls
import store.Constants
import banner.BannerItem
import banner.BannerPageCreator
import products.ProductAdapter
import billing2.BannerDecoration
import app.helper.StatusBarHelper
import app.common.CoordinateFormatter
import widget.LoadingDialog
import widget.LoadingView2
import model.ProductInfo
import app.core2.BaseActivity

/**
 * @Description: 打赏广告
 */
class DonateActivity : BaseActivity() {
    /**
     * A getter with no backing field, so each use calls getViewModel() again rather than reading a
     * stored reference.
     */
    private val vm get() = getViewModel()
    /**
     * Assigned in getLayoutView. Any handler that runs before that throws, because the property is
     * lateinit.
     */
    lateinit var binding : MainBannerBinding
    // 状态控制布局
    private var stateLayout: LoadingView2? = null

    /**
     * Created on the first loading=true signal, reused for later signals, and released in
     * onDestroy.
     */
    private var loadingDialog: LoadingDialog? = null
    // 适配器
    private var adapter: ProductAdapter? = null
    /**
     * Assigned in initBannerView from the inflated layout.
     */
    lateinit var mbannerPager: BannerViewPager<BannerItem>
    /**
     * Built once, on the first back press that gets past the checks in showDonateDialog. Later
     * presses show the same instance, so its title keeps the price read at that moment.
     */
    private var dialog: AlertDialog? = null
    /**
     * The lifetime SKU is hidden from the grid and is the target of both the dialog button and the
     * RESUMESUB swap.
     */
    private val appProductId = Constants.lifetimeSku()
    /**
     * Read only by onSubscribeButtonClick, to detect that the selected product is the
     * subscription.
     */
    private val subscribeProductId = Constants.subscriptionSku()

    /**
     * Three early exits finish the activity with no dialog: an existing currentPurchase, a
     * productList with no value yet, or no selectedProduct.
     */
    private fun showDonateDialog() {
        if ((vm as SubscriptionViewModel2?)?.currentPurchase == null) {
            (vm as SubscriptionViewModel2?)?.productList?.value ?: run {
                finish()
                return
            }
            (vm as SubscriptionViewModel2?)?.selectedProduct ?: run {
                finish()
                return
            }
            // The dialog views are inflated and the listeners attached only on the first pass. On
            // later passes only show() runs.
            if (dialog == null) {
                // 1. 初始化 ViewBinding
                val dialogBinding = ButtonPanelBinding.inflate(layoutInflater)

                // 2. 创建 Material 对话框
                dialog = MaterialAlertDialogBuilder(this)
                    .setView(dialogBinding.root)
                    .create()
                // A transparent window background, so only the inflated layout's own background is
                // drawn.
                dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // 3. 获取数据并设置内容
                val adProduct = (vm as SubscriptionViewModel2?)?.productList?.value?.find { it.productId == Constants.lifetimeSku() }

                // 设置标题
                dialogBinding.titleText.text = String.format(
                    getString(StringRes.donate_dialog_title),
                    adProduct?.price
                )
                // 4. 设置点击监听
                dialogBinding.icon.setOnClickListener {
                    // The icon and the title both close the dialog and the activity, so either one
                    // acts as a dismiss control.
                    dialog?.dismiss()
                    finish()
                }

                dialogBinding.titleText.setOnClickListener {
                    dialog?.dismiss()
                    finish()
                }

                // Looks up the lifetime product again when clicked, selects it and starts the
                // purchase with the retention tag. The product must be in the list at that moment,
                // because of the !! assertion.
                dialogBinding.actionButton.setOnClickListener {
                    val product = (vm as SubscriptionViewModel2?)?.productList?.value?.find { it.productId == Constants.lifetimeSku() }
                    (vm as SubscriptionViewModel2?)?.setSelectedProduct(product!!)
                    (vm as SubscriptionViewModel2?)?.subscribe(this, "启动订阅_挽留")
                }
            }
            // Runs on every back press that qualifies, so the reused dialog is shown again.
            dialog?.show()
        }else {
            finish()
        }
    }

    /**
     * super is never called. Leaving the screen depends on one of the finish() calls in
     * showDonateDialog.
     */
    override fun onBackPressed() {
        showDonateDialog()
    }
    /**
     * connect starts loading the products. Each observer is tied to this activity's lifecycle. The
     * handlers read binding, so that field must already be set when they fire.
     */
    override fun initObservers() {
        // 初始化数据
        (vm as SubscriptionViewModel2?)?.connect(this) // 初始化商品列表
        // 订阅商品数据
        (vm as SubscriptionViewModel2?)?.productState?.observe(this ) { state ->
            onLoadStateChanged(this, state)
        }

        (vm as SubscriptionViewModel2?)?.productList?.observe(this ) { products ->
            onProductsLoaded(this,products)
        }

        (vm as SubscriptionViewModel2?)?.subscriptionState?.observe(this) { state ->
            onPurchaseStateChanged(this, state)
        }

        // 监听标题模式变化
        (vm as SubscriptionViewModel2?)?.restoreState?.observe(this ) { mode ->
            onTitleModeChanged(this, mode)
        }

        (vm as SubscriptionViewModel2?)?.loadingFlag?.observe(this ) { loading ->
            onLoadingChanged(this, loading)
        }
        // 设置按钮点击事件
        bindSubscribeButton()
    }
    
    /**
     * Stores the binding in the lateinit field before returning its root. initData and every
     * observer depend on that field.
     */
    override fun getLayoutView(): View {
        binding = MainBannerBinding.inflate(layoutInflater)
        return binding.root
    }
    /**
     * Uses binding, so it relies on getLayoutView having run first.
     */
    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setupTransparent(this)
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, DimenIds.status_bar))
        // 状态布局
        stateLayout = LoadingView2(binding.includedLayout.root) {
            // The retry action on the state layout reconnects, which reloads the product list.
            retryLoad(this)
        }
        // Products are laid out in three columns.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter = ProductAdapter()
        binding.recyclerView.adapter = adapter
        // 初始化轮播图
        initBannerView()
        // The item is cast to ProductInfo, so the adapter has to supply that type.
        adapter?.setOnItemClickListener { view, position, item ->
            onProductItemClick(this,view, position, item as ProductInfo)
        }
        // 返回按钮
        binding.topLayout.setOnClickListener { onBackClick(this, it) }
        // 标题右侧按钮
        binding.titleRight.setOnClickListener { onTitleRightClick(this, it) }

        // The promotional animation starts once, during setup.
        binding.proAnimView.startAnimation()
        // 设置用户协议点击监听
        binding.userAgreementText.setOnClickListener {
            onUserAgreementClick(this, it)
        }
        // 设置隐私政策点击监听
        binding.privacyPolicyText.setOnClickListener {
            onPrivacyPolicyClick(this, it)
        }
    }

    // region 生命周期
    override fun onDestroy() {
        // The loading dialog is dismissed and dropped before super.onDestroy, so its window does
        // not outlive the activity.
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }

    override fun initViewModel(viewProvider: ViewModelProvider) {
        // Stores a SubscriptionViewModel2 from the given provider, and the vm getter later reads
        // it back.
        setViewModel(viewProvider[SubscriptionViewModel2::class.java])
    }
    // 状态变化事件
    private fun onLoadStateChanged(activity: DonateActivity, state: FetchState?) {
        // A null state and any unlisted value fall into the empty else branch and change nothing.
        when(state) {
            FetchState.LOADING -> activity.stateLayout?.show()
            // On success the state layout hides with true, the tip and the button appear, and the
            // button is synced with the latest subscriptionState. That keeps the label correct
            // even when the state was emitted before loading finished.
            FetchState.SUCCESS -> {
                activity.stateLayout?.hide(true)
                activity.binding.purchaseTipText.visibility = View.VISIBLE
                activity.binding.emptyLayout.visibility = View.VISIBLE
                //订阅按钮状态改变
                val state = (activity.vm as SubscriptionViewModel2?)?.subscriptionState?.value
                updateSubscribeButton(state)
            }
            // A failure hides the state layout with false, and the tip and the button stay as they
            // were.
            FetchState.FAIL -> activity.stateLayout?.hide(false)
            else -> {}
        }
    }

    // 检查商品信息
    private fun onProductsLoaded(activity: DonateActivity,
            products: List<ProductInfo>?) {
        // Drops the lifetime SKU and keeps the order of the rest. For products [lifetime, A, B]
        // the grid gets [A, B]. Afterwards updateSubscriptionState is asked to recompute the
        // button state.
        val list = ArrayList<ProductInfo>()
        products!!.forEach { product ->
            if (product.productId != activity.appProductId) {
                list.add(product)
            }
        }
        activity.adapter?.submitList(list)
        (activity.vm as SubscriptionViewModel2?)?.updateSubscriptionState()
    }


    // 购买状态变化
    private fun onPurchaseStateChanged(activity: DonateActivity, state: SubscribeState?) {
        // 更新订阅按钮
        activity.updateSubscribeButton(state)
    }

    // 标题变化事件
    private fun onTitleModeChanged(activity: DonateActivity, mode: RestoreState?) {
        // The button text doubles as the mode flag, because onTitleRightClick compares against
        // these same two strings.
        if (mode == RestoreState.RESTORE) {
            activity.binding.titleRight.text = activity.getString(StringRes.restore)
        } else {
            activity.binding.titleRight.text = activity.getString(StringRes.manage_subscription)
        }
    }

    // 加载中事件
    private fun onLoadingChanged(activity: DonateActivity,loading: Boolean?) {
        // Only true shows the dialog. False and null both dismiss it.
        if (loading == true) {
            // Skips showing when the activity is finishing or destroyed, since its window can no
            // longer host a dialog.
            if (!activity.isFinishing && !activity.isDestroyed) {
                if (activity.loadingDialog == null) {
                    activity.loadingDialog =  LoadingDialog(activity)
                }
                // Not cancelable, so the user cannot dismiss it while work is in progress.
                activity.loadingDialog?.setCancelable(false)
                // The isShowing check prevents a second show() call on a dialog that is already
                // visible.
                if (activity.loadingDialog?.isShowing != true) {
                    activity.loadingDialog?.show()
                }
            }
        } else {
            // dismiss is a safe call, so a false signal before any dialog exists does nothing.
            activity.loadingDialog?.dismiss()
        }
    }

    // 设置订阅按钮事件
    private fun bindSubscribeButton() {
        // emptyLayout serves as the subscribe button, and updateSubscribeButton controls its
        // enabled state.
        binding.emptyLayout.setOnClickListener {
            onSubscribeButtonClick(this,it)
        }
    }

    // 订阅按钮点击方法
    private fun onSubscribeButtonClick(activity: DonateActivity,view: View) {
        // Only one case changes the selection first. The state must be RESUMESUB, the current
        // purchase the lifetime SKU, and the selected product the subscription SKU. In that case
        // the lifetime product is selected and then subscribe runs. Every other path calls
        // subscribe with the selection unchanged.
        val state = (activity.vm as SubscriptionViewModel2?)?.subscriptionState?.value
        if (state == SubscribeState.RESUMESUB) {
            val subscribeProduct = (activity.vm as SubscriptionViewModel2?)?.selectedProduct
            if ((activity.vm as SubscriptionViewModel2?)?.currentPurchase != null) {
                val productId = (activity.vm as SubscriptionViewModel2?)?.currentPurchase?.productId
                if (productId == activity.appProductId && subscribeProduct?.productId == activity.subscribeProductId) {
                    (activity.vm as SubscriptionViewModel2?)?.productList?.value?.find { it.productId == activity.appProductId }
                        ?.let { (activity.vm as SubscriptionViewModel2?)?.setSelectedProduct(it) }
                    (activity.vm as SubscriptionViewModel2?)?.subscribe(activity, "启动订阅_订阅按钮")
                } else {
                    (activity.vm as SubscriptionViewModel2?)?.subscribe(activity, "启动订阅_订阅按钮")
                }
            } else {
                (activity.vm as SubscriptionViewModel2?)?.subscribe(activity, "启动订阅_订阅按钮")
            }
        } else {
            (activity.vm as SubscriptionViewModel2?)?.subscribe(activity, "启动订阅_订阅按钮")
        }
    }
    // 更新订阅按钮状态
    private fun updateSubscribeButton(state: SubscribeState?) {
        // HAVE_UPGRAD and SUBSCRIBED disable the button. UPGRADEPRO and RESUMESUB enable it with
        // their own labels.
        when(state) {
            SubscribeState.UPGRADEPRO -> {
                binding.subscribeText.text = getString(StringRes.upgradePro)
                binding.emptyLayout.isEnabled = true
                binding.emptyLayout.isSelected = true
            }
            SubscribeState.HAVE_UPGRAD -> {
                binding.subscribeText.text = getString(StringRes.upgraded)
                binding.emptyLayout.isEnabled = false
                binding.emptyLayout.isSelected = false
                // Only this state hides the title-right button, which removes the restore and
                // manage actions.
                binding.titleRight.visibility = View.GONE
            }
            SubscribeState.SUBSCRIBED -> {
                binding.subscribeText.text = getString(StringRes.subscribed)
                binding.emptyLayout.isEnabled = false
                binding.emptyLayout.isSelected = false
            }
            SubscribeState.RESUMESUB -> {
                binding.subscribeText.text = getString(StringRes.restore)
                binding.emptyLayout.isEnabled = true
                binding.emptyLayout.isSelected = true
            }
            else -> {
                binding.emptyLayout.isEnabled = true
                binding.emptyLayout.isSelected = true
            }
        }
    }
    // 重试加载按钮事件
    private fun retryLoad(activity: DonateActivity) {
         (activity.vm as SubscriptionViewModel2?)?.connect(activity)
    }
    // endregion

    // region 轮播图相关方法
    private fun initBannerView() {
        // Both views are looked up in the activity's content, so they must be in the inflated
        // layout.
        val indicatorView = findViewById<IndicatorView>(LayoutIds.indicator_view)
        // The !! assertion throws when the banner view is absent from the layout.
        mbannerPager = findViewById(LayoutIds.banner_view)!!
        
        // 配置BannerView
        mbannerPager
            .setIndicatorView(indicatorView)
            .setIndicatorSliderColor(
                ContextCompat.getColor(this, DimenIds.indicator_normal), 
                ContextCompat.getColor(this, DimenIds.indicator_checked)
            )
            .setIndicatorSliderWidth(DensityUtils.dp(this, 6))
            .setIndicatorGap(DensityUtils.dp(this, 6))
            .setIndicatorStyle(0)
            .setIndicatorSlideMode(0)
            .setRTLMode(resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)

        // 设置页面创建器并绑定生命周期
        mbannerPager.setAdapter(BannerPageCreator())
        // Ties the pager to this activity's lifecycle.
        mbannerPager.setLifecycleRegistry(lifecycle)
        
        // The pages are created from BannerDecoration.INSTANCE.productList, after the adapter is
        // set.
        mbannerPager.create(BannerDecoration.INSTANCE.productList)
    }
    // endregion

    // region 订阅管理点击事件
    private fun onBackClick(activity: DonateActivity,view: View) {
        // The on-screen back control takes the same path as the system back key.
        activity.onBackPressed()
    }

    /**
     * Branches on the visible text. Any text other than the two known strings does nothing.
     */
    private fun onTitleRightClick(activity: DonateActivity,view: View) {
        if (activity.binding.titleRight.text.toString() == activity.getString(StringRes.restore)) {
            val dialog = AlertDialog.Builder(activity)
                .setTitle(StringRes.restore_title)
                .setMessage(StringRes.restore_message)
                .setPositiveButton(StringRes.ok,
                    DialogInterface.OnClickListener { dialog, which ->
                        onRestoreConfirmClick(activity,dialog,which)
                    }).show()
            // getButton is called after show(), because AlertDialog creates its buttons only when
            // shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(activity.resources.getColor(
                DimenIds.dialog_positive))
        } else if (activity.binding.titleRight.text.toString() == activity.getString(StringRes.manage_subscription)) {
            // Opens management only when a purchase exists, and passes along that purchase's
            // product id.
            if ((activity.vm as SubscriptionViewModel2?)?.currentPurchase != null) {
                DonateManagementActivity.start(activity, (activity.vm as SubscriptionViewModel2?)?.currentPurchase!!.productId)
            }
        }
    }

    private fun onRestoreConfirmClick(activity: DonateActivity,dialog: DialogInterface,which:Int) {
        // Confirming the restore prompt calls ContactUtils.sendEmailOrCopy with the activity.
        ContactUtils.sendEmailOrCopy(activity)
    }


    // endregion

    //region 用户协议点击方法
    // 用户协议点击事件
    private fun onUserAgreementClick(activity: DonateActivity,view: View) {
        // The language code of CoordinateFormatter's locale picks the terms page, which opens in
        // WebActivity.
        val language = CoordinateFormatter.locale().language
        val url = AgreementUrls.termsUrl(language, false)
        WebActivity.start(
            activity, 
            activity.getString(StringRes.user_agreement), 
            url
        )
    }

    // 隐私政策点击事件
    private fun onPrivacyPolicyClick(activity: DonateActivity,view: View) {
        // Uses the same language lookup as the terms link, but with the privacy URL.
        val language = CoordinateFormatter.locale().language
        val url = AgreementUrls.privacyUrl(language, false)
        WebActivity.start(
            activity, 
            activity.getString(StringRes.privacy_policy), 
            url
        )
    }
    //endregion

    //region 处理商品选择点击事件
    // 处理商品选择点击事件
    private fun onProductItemClick(activity: DonateActivity,view: View?, position: Int, item: ProductInfo) {
        // 首先取消之前选中的项 并通知适配器更新UI
        activity.adapter?.notifyItemChanged(
            (activity.vm as SubscriptionViewModel2?)?.selectedIndex!!
        )
        // 更新选中位置并通知适配器
        (activity.vm as SubscriptionViewModel2?)?.setSelectedProduct(item)
        // The previous index is refreshed before setSelectedProduct, so the old row redraws
        // unselected. The new index is then passed to the adapter and refreshed too. Both reads
        // assume selectedIndex is non-null.
        activity.adapter?.setSelectedIndex(
            (activity.vm as SubscriptionViewModel2?)?.selectedIndex!!
        )
        activity.adapter?.notifyItemChanged((activity.vm as SubscriptionViewModel2?)?.selectedIndex!!)
        
        (activity.vm as SubscriptionViewModel2?)?.updateSubscriptionState()

        // Reads isEnabled after the state refresh call. If the button is enabled, a product tap
        // also acts as pressing the subscribe button.
        if (activity.binding.emptyLayout.isEnabled) {
            activity.binding.emptyLayout.performClick()
        }
        // Only the product id "pro.upgrade.v1" gets the upgrade tip, and every other product gets
        // the subscribe tip.
        if (item.productId == "pro.upgrade.v1") {
            activity.binding.purchaseTipText.text = activity.getString(StringRes.upgrade_pro_tip)
        } else {
            activity.binding.purchaseTipText.text = activity.getString(StringRes.subscribe_tip)
        }
    }
    //endregion
}
