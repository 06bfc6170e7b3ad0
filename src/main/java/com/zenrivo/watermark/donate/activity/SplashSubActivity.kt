/*
 * Shows a subscription screen with a product banner, a toggle between two SKUs and a purchase
 * button, then either opens MainActivity or finishes. initData builds the views and click
 * handlers, and initObservers registers LiveData observers on the view model before calling
 * connect. The product fetch state decides which controls are visible. The toggle moves the view
 * model's selection between the lifetime SKU and the subscription SKU. Each subscription state
 * change runs through applyState, which for SUBSCRIBED or HAVE_UPGRAD calls proceed after 200 ms.
 * Back presses and the back layout both go through handleExit, which can show a retention dialog
 * that is built once and offers the lifetime product.
 */
package com.zenrivo.watermark.donate.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.ads.DimenIds
import app.ads.LayoutIds
import app.ads.StringRes
import banner.BannerPageCreator
import billing2.BannerDecoration
import app.core2.BaseActivity
import app.binding.ButtonPanelBinding
import app.binding.HomeBinding
import common.AgreementUrls
import store.Constants
import coroutine.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import androidx.lifecycle.Observer
import banner.BannerItem
import app.net.DensityUtils
import app.subscription.FetchState
import app.subscription.RestoreState
import app.subscription.SubscribeState
import app.subscription.SubscriptionViewModel2
import app.upgrade.UpgradeDialog
import app.common.CoordinateFormatter
import app.util.Logger
import app.helper.StatusBarHelper
import widget.LoadingDialog
import widget.LoadingView2
import billing.ContactUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenrivo.watermark.view.activity.MainActivity
import com.zenrivo.watermark.view.activity.WebActivity
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView

class SplashSubActivity : BaseActivity() {

    /**
     * Re-read on every access and cast with as to a nullable type, so it is null only when
     * getViewModel returns null; a view model of another type throws ClassCastException.
     */
    private val vm get() = getViewModel() as SubscriptionViewModel2?

    lateinit var binding: HomeBinding
    /**
     * Created in initData with a retry callback that calls connect again; it is shown while
     * products load and hidden on both success and failure.
     */
    private var loadingView: LoadingView2? = null
    lateinit var mbannerPager: BannerViewPager<BannerItem>

    private var loadingDialog: LoadingDialog? = null

    private var subscribeSelected = false   // 标记是否点击了订阅按钮
    /**
     * Built on the first handleExit call that gets past the early returns, then reused, so its
     * title price and listeners are fixed from that first build.
     */
    private var upgradeDialog: AlertDialog? = null
    private var purchaseInProgress = false
    /**
     * Time in milliseconds of the last openMain started from proceed; it starts at 0, so the first
     * call always passes the 30-second guard.
     */
    private var lastClickTime = 0L

    private val TAG = SplashSubActivity::class.java.simpleName + "TAG"
    /**
     * Both SKUs are read once when the activity is constructed; the toggle maps selected to
     * JUMP_AD and unselected to CONTINUE_SUBSCRIPTION.
     */
    private val CONTINUE_SUBSCRIPTION = Constants.subscriptionSku()
    private val JUMP_AD = Constants.lifetimeSku()                  // 对应 toggle 选中时的 productInfo

    /**
     * Set from the launch extra in initData, defaulting to true; when false, proceed only finishes
     * this activity.
     */
    private var gotoMain = true

    private var pageIndex = 1

    companion object Launcher {
        private const val EXTRA_GOTO_MAIN = "is_goto_Main"

        /**
         * Stores isGotoMain under the same key that initData reads back.
         */
        fun launch(context: Context, isGotoMain: Boolean) {
            val intent = Intent(context, SplashSubActivity::class.java)
            intent.putExtra(EXTRA_GOTO_MAIN, isGotoMain)
            context.startActivity(intent)
        }
    }

    /**
     * Does nothing within 30000 ms of the last openMain. For example, after openMain at
     * t=1,000,000, a call at t=1,020,000 is 20,000 ms later and returns early, while one at
     * t=1,031,000 goes through. Only the gotoMain branch updates the timestamp, so the finish
     * branch always passes.
     */
    private fun proceed() {
        if (System.currentTimeMillis() - lastClickTime < 30000) {
            return
        }
        if (gotoMain) {
            lastClickTime = System.currentTimeMillis()
            openMain()
        } else {
            finish()
        }
    }

    /**
     * Finishing after the start takes this screen off the back stack, so back from MainActivity
     * does not return here.
     */
    private fun openMain() {
        // 启动主界面
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Goes straight to proceed when no product is selected or the state is already SUBSCRIBED; in
     * every other case it shows the retention dialog.
     */
    private fun handleExit() {
        // Captured for the dismiss listener, which puts it back into the view model because the
        // action button replaces the selection with the lifetime product. The listener keeps the
        // value from the call that built the dialog.
        val selected = vm?.selectedProduct ?: run {
            proceed()
            return
        }
        val state = vm?.subscriptionState?.value
        if (state == SubscribeState.SUBSCRIBED) {
            // 已订阅则直接继续
            proceed()
            return
        }

        if(upgradeDialog == null){
            val dialogBinding = ButtonPanelBinding.inflate(layoutInflater)
            upgradeDialog = MaterialAlertDialogBuilder(this)
                .setView(dialogBinding.root)
                .setOnDismissListener {
                    vm?.setSelectedProduct(selected)
                }
                .create()
            upgradeDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Looked up once when the dialog is built; if the list has no lifetime SKU, the action
            // button ignores clicks.
            val jumpProduct = vm?.productList?.value?.find { it.sku == Constants.lifetimeSku() }
            dialogBinding.titleText.text = String.format(getString(StringRes.subscribePrice), jumpProduct?.price)
            // The close icon dismisses the dialog and continues through the same 30-second guard
            // as every other exit.
            dialogBinding.icon.setOnClickListener {
                upgradeDialog?.dismiss()
                proceed()
            }
            updateActionButton(dialogBinding)
            // Local flag captured by the click listener, so the state observer below is added at
            // most once however often the button is tapped.
            var observingState = false

            dialogBinding.actionButton.setOnClickListener {
                if (jumpProduct != null) {
                    vm?.setSelectedProduct(jumpProduct)
                    vm?.subscribe(this, "启动订阅_挽留")
                    purchaseInProgress = true
                    // 监听订阅状态以更新按钮
                    if (!observingState) {
                        observingState = true
                        // Bound to the activity lifecycle rather than the dialog, so it keeps
                        // updating the dialog's button after the dialog is dismissed.
                        vm?.subscriptionState?.observe(this, Observer { state ->
                            Logger.log(TAG,"dialog actionstate = $state")
                            updateActionButton(dialogBinding)
                        })
                    }
                }
            }
        }
        upgradeDialog?.show()
    }

    /**
     * Reads the current state rather than taking one as a parameter. HAVE_UPGRAD and SUBSCRIBED
     * disable the button and launch the delayed click helpers on the main dispatcher, and
     * RESUMESUB shows restore text. Any other state, including null, enables the button and leaves
     * its text unchanged.
     */
    private fun updateActionButton(binding: ButtonPanelBinding) {
        when (vm?.subscriptionState?.value) {
            SubscribeState.HAVE_UPGRAD -> {
                binding.actionButton.isSelected = false
                binding.actionButton.isEnabled = false
                binding.actionButton.text = getString(StringRes.upgrade)
                CoroutineLauncher.launch(Dispatchers.Main) { DelayedPerformClick(binding).invoke() }
            }
            SubscribeState.SUBSCRIBED -> {
                binding.actionButton.isSelected = false
                binding.actionButton.isEnabled = false
                binding.actionButton.text = getString(StringRes.subscribed)
                CoroutineLauncher.launch(Dispatchers.Main) { DelayedPerformClickCopy(binding).invoke() }
            }
            SubscribeState.RESUMESUB -> {
                binding.actionButton.isSelected = true
                binding.actionButton.isEnabled = true
                binding.actionButton.text = getString(StringRes.restore)
            }
            else -> {
                binding.actionButton.isSelected = true
                binding.actionButton.isEnabled = true
            }
        }
    }

    /**
     * Covers UPGRADEPRO as well as the states handled in updateActionButton. The two states that
     * disable the button each launch their own delayed proceed, so repeated emissions schedule
     * repeated calls, which the 30-second guard then filters.
     */
    private fun applyState(state: SubscribeState) {
        when (state) {
            SubscribeState.HAVE_UPGRAD -> {
                binding.pngLayout.isEnabled = false
                binding.pngLayout.isSelected = false
                binding.subtitleText.text = getString(StringRes.upgrade)
                binding.text1.visibility = View.GONE
                // 稍后继续
                CoroutineLauncher.launch(Dispatchers.Main) {
                    // Leaves the new subtitle text on screen for 200 ms before proceed runs.
                    delay(200L)
                    proceed()
                }
            }
            SubscribeState.SUBSCRIBED -> {
                binding.pngLayout.isEnabled = false
                binding.pngLayout.isSelected = false
                binding.subtitleText.text = getString(StringRes.subscribed)
                CoroutineLauncher.launch(Dispatchers.Main) {
                    delay(200L)
                    proceed()
                }
            }
            SubscribeState.RESUMESUB -> {
                binding.pngLayout.isEnabled = true
                binding.pngLayout.isSelected = true
                binding.subtitleText.text = getString(StringRes.restore)
            }
            SubscribeState.UPGRADEPRO -> {
                binding.pngLayout.isEnabled = true
                binding.pngLayout.isSelected = true
                binding.subtitleText.text = getString(StringRes.upgradePro)
            }
            else -> {
                binding.pngLayout.isEnabled = true
                binding.pngLayout.isSelected = true
            }
        }
    }

    private fun setupBanner() {
        // 获取视图
        val indicatorView = findViewById<IndicatorView>(LayoutIds.indicator)
        // The !! requires the inflated layout to contain the pager id.
        mbannerPager = findViewById(LayoutIds.bannerPager)!!
        // 配置指示器
        mbannerPager.setIndicatorView(indicatorView)
            .setIndicatorSliderColor(
                ContextCompat.getColor(this, DimenIds.gradientStart),
                ContextCompat.getColor(this, DimenIds.gradientEnd)
            )
            .setIndicatorSliderWidth(DensityUtils.dp(this, 6))
            .setIndicatorGap(DensityUtils.dp(this, 6))
            .setIndicatorStyle(0)
            .setIndicatorSlideMode(0)
            .setRTLMode(resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
        // 设置页面创建器
        mbannerPager.setAdapter(BannerPageCreator())
        // Ties the pager to this activity's lifecycle so the library can follow its start and
        // stop.
        mbannerPager.setLifecycleRegistry(lifecycle)
        // Pages come from BannerDecoration.INSTANCE.productList, not from the view model's product
        // list.
        mbannerPager.create(BannerDecoration.INSTANCE.productList)
    }

    private fun setupToggle() {
        // Each tap flips the toggle, picks the matching SKU, pushes that product's index into the
        // view model and rewrites the price, subtitle and note texts.
        binding.switchJpg.setOnClickListener {
            binding.switchJpg.isSelected = !binding.switchJpg.isSelected
            val targetSku = if (binding.switchJpg.isSelected) JUMP_AD else CONTINUE_SUBSCRIPTION
            val productInfo = vm?.productList?.value?.find { it.sku == targetSku }
            // For a list with the subscription at index 0 and the lifetime product at index 1,
            // selecting the toggle passes 1. The product list must hold a value, because a null
            // index throws on !!.
            val index = vm?.productList?.value?.indexOf(productInfo)
            vm?.setSelectedIndex(index!!)
            if(binding.switchJpg.isSelected){
                binding.text4.text = getString(StringRes.subscribePrice, productInfo?.price)
                binding.subtitleText.text = getString(StringRes.continueSubscription)
                binding.text6.text = getString(StringRes.upgradeOptions)
            }else{
                binding.text4.text = getString(StringRes.upgradePrice, productInfo?.price)
                binding.subtitleText.text = getString(StringRes.continueFree)
                binding.text6.text = getString(StringRes.subscriptionNote)
            }
            // 更新按钮
            applyState(vm?.subscriptionState?.value!!)
        }
    }

    private fun bindClickListeners() {
        // Opens UpgradeDialog configured from the current toggle position and gotoMain.
        binding.titleText.setOnClickListener {
            val dialog = UpgradeDialog().apply {
                showUpgradeOptions = binding.switchJpg.isSelected
                upgradeEnabled = gotoMain
            }
            dialog.show(supportFragmentManager, "PriceDialogFragment")
        }

        // 订阅按钮点击
        binding.pngLayout.setOnClickListener {
            // A purchase starts only when products were fetched successfully and the button is
            // selected. Any other fetch state, including null, skips the purchase and calls
            // proceed.
            val productState = vm?.productState?.value
            if (productState == FetchState.SUCCESS) {
                if (binding.pngLayout.isSelected) {
                    subscribeSelected = true
                    vm?.subscribe(this, "启动订阅_订阅按钮")
                    purchaseInProgress = true
                }
            } else {
                proceed()
            }
        }

        // Same exit path as the system back press.
        binding.backLayout.setOnClickListener { handleExit() }
    }


    /**
     * Every observer is bound to this activity's lifecycle, and connect runs last so no emission
     * arrives before its observer is registered.
     */
    override fun initObservers() {
        vm?.productState?.observe(this, Observer { state ->
            when(state){
                FetchState.LOADING -> {
                    loadingView?.show()
                }
                // Reveals the purchase controls, underlines the full privacy text and forces the
                // toggle on before filling in the prices.
                FetchState.SUCCESS -> {
                    loadingView?.hide(true)
                    binding.pngLayout.visibility = View.VISIBLE
                    binding.text6.visibility = View.VISIBLE
                    binding.toggleLayout.visibility = View.VISIBLE
                    binding.text4.visibility = View.VISIBLE
                    binding.text2.visibility = View.VISIBLE
                    binding.titleText.visibility = View.VISIBLE
                    val content = getString(StringRes.privacyPolicy)
                    val spannable = SpannableString(content)
                    // 添加下划线
                    spannable.setSpan(
                        UnderlineSpan(),
                        0,
                        spannable.length,
                        0
                    )
                    binding.titleText.text = spannable
                    binding.proAnimView.startAnimation()
                    // 切换开关 默认为开
                    binding.switchJpg.isSelected = true
                    // Uses the lifetime SKU, which matches the toggle forced on just above.
                    val productInfo = vm?.productList?.value?.find { it.sku == Constants.lifetimeSku() }
                    if(binding.switchJpg.isSelected){
                        binding.text4.text = getString(StringRes.subscribePrice, productInfo?.price)
                        binding.subtitleText.text = getString(StringRes.continueSubscription)
                    }else{
                        binding.text4.text = getString(StringRes.upgradePrice, productInfo?.price)
                        binding.subtitleText.text = getString(StringRes.continueFree)
                    }
                    // Requires subscriptionState to hold a value once products arrive, because !!
                    // throws on null.
                    applyState(vm?.subscriptionState?.value!!)
                }
                // On failure the button stays visible, enabled and selected with continue-free
                // text. Because productState is FAIL, the pngLayout listener then calls proceed
                // instead of starting a purchase.
                FetchState.FAIL -> {
                    loadingView?.hide(false)
                    binding.pngLayout.visibility = View.VISIBLE
                    binding.pngLayout.isEnabled = true
                    binding.pngLayout.isSelected = true
                    binding.subtitleText.text = getString(StringRes.continueFree)
                }
                else -> {}
            }
        })
        // Sets text1 to one of two strings, and text1's click listener compares its text against
        // the same strings to decide what to do.
        vm?.restoreState?.observe(this, Observer {
            if(it == RestoreState.RESTORE){
                binding.text1.text = getString(StringRes.restore)
            }else{
                binding.text1.text = getString(StringRes.manage)
            }
        })
        // Each new list reselects the product for the current toggle and recomputes the
        // subscription state. A list without that SKU changes nothing, and a null list throws on
        // !!.
        vm?.productList?.observe(this, Observer { productList ->
            val isProAd = binding.switchJpg.isSelected
            val targetId = if (isProAd) {
                JUMP_AD
            } else {
                CONTINUE_SUBSCRIPTION
            }
            val productInfo = productList!!.find { it.sku == targetId }
            if (productInfo != null) {
                vm?.setSelectedProduct(productInfo)
                vm?.updateSubscriptionState()
            }
        })
        // 订阅状态变化监听
        vm?.subscriptionState?.observe(this, Observer { state ->
            Logger.log(TAG,"actionstate = $state")
            applyState(state!!)
        })
        // Creates the dialog once and reuses it. It is not cancelable, so only a false flag or
        // onDestroy removes it, and it is never shown while the activity is finishing or
        // destroyed.
        vm?.loadingFlag?.observe(this, Observer { isProcessing ->
            if (isProcessing == true) {
                if (!isFinishing && !isDestroyed) {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(this)
                    }
                    loadingDialog?.setCancelable(false)
                    if (loadingDialog?.isShowing != true) {
                        loadingDialog?.show()
                    }
                }
            } else {
                // 隐藏对话框
                loadingDialog?.dismiss()
            }
        })

        vm?.connect(this)
    }

    /**
     * binding is lateinit, so every method that touches it depends on this running first.
     */
    override fun getLayoutView(): View {
        binding = HomeBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Defaults to true when the extra is absent, so callers that do not use launch still go on
        // to MainActivity.
        gotoMain = intent.getBooleanExtra(EXTRA_GOTO_MAIN, true)
        StatusBarHelper.setupTransparent(this)
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, DimenIds.statusBarColor))
        // The retry callback reconnects the view model; the loading view is attached to the header
        // layout.
        loadingView = LoadingView2(binding.header.root) {
            vm?.connect(this)
        }
        // Kept hidden until a successful fetch reveals them in the productState observer.
        binding.toggleLayout.visibility = View.GONE
        binding.text4.visibility = View.GONE
        binding.text2.visibility = View.GONE
        binding.switchJpg.isSelected = true // 默认为开
        setupBanner()
        setupToggle()
        bindClickListeners()
        // Chooses the action by comparing the displayed text with the restore and manage strings.
        // Restore opens a dialog whose confirm button calls ContactUtils.sendEmailOrCopy, and
        // manage opens DonateManagementActivity with the order id only when a current purchase
        // exists.
        binding.text1.setOnClickListener {
            val content = binding.text1.text.toString()
            if(content == getString(StringRes.restore)){
                val dialog = AlertDialog.Builder(this)
                    .setTitle(StringRes.restoreTitle)
                    .setMessage(StringRes.restoreMessage)
                    .setPositiveButton(StringRes.confirm) { _, _ ->
                        ContactUtils.sendEmailOrCopy(this)
                    }
                    .show()
                // The positive button is styled after show() because getButton returns it only
                // once the dialog is shown.
                val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                button?.setTextColor(resources.getColor(DimenIds.colorAccent))
            } else if (content == getString(StringRes.manage)) {
                val purchase = vm?.currentPurchase
                if(purchase!=null) {
                    DonateManagementActivity.start(this, purchase.orderId)
                }
            }
        }
        // Starts in the same state as a failed fetch, so a tap before products load falls through
        // to proceed.
        binding.pngLayout.visibility = View.VISIBLE
        binding.pngLayout.isEnabled = true
        binding.pngLayout.isSelected = true
        binding.subtitleText.text = getString(StringRes.continueFree)
        binding.text7.setOnClickListener {
            // The terms URL is chosen from the language of CoordinateFormatter's locale; the
            // privacy link below uses the same rule.
            val lang = CoordinateFormatter.locale().language
            val url = AgreementUrls.termsUrl(lang, false)
            WebActivity.start(this, getString(StringRes.termsTitle), url)
        }
        binding.text5.setOnClickListener {
            val lang = CoordinateFormatter.locale().language
            val url = AgreementUrls.privacyUrl(lang, false)
            WebActivity.start(this, getString(StringRes.privacyTitle), url)
        }
    }

    /**
     * Registers the view model that the vm getter later reads back through getViewModel.
     */
    override fun initViewModel(viewModelProvider: ViewModelProvider) {
        setViewModel(viewModelProvider[SubscriptionViewModel2::class.java])
    }
    /**
     * Back presses skip the default finish and go through handleExit, which may show the retention
     * dialog.
     */
    @Suppress("Deprecation", "DEPRECATION")
    override fun onBackPressed() {
        handleExit()
    }

    /**
     * Dismisses the loading dialog and clears the reference before the activity's window goes
     * away.
     */
    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }
}
