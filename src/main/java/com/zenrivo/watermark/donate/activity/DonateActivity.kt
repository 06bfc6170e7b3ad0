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
import res.StringRes
import binding.DialogDonateBinding
import app.binding.MainBannerBinding
import app.net.DensityUtils
import app.subscription.FetchState
import app.subscription.RestoreState
import app.subscription.SubscribeState
import app.subscription.SubscriptionViewModel
import billing.ContactUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenrivo.watermark.view.activity.WebActivity
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView
import common.CommonStrings
import config.AgreementUrls
import config.Constants
import adapter.BannerPageCreator
import adapter.ProductAdapter
import banner.BannerDecoration
import statusbar.StatusBarHelper
import format.CoordinateFormatter
import widget.LoadingDialog
import widget.LoadingView2
import model.ProductInfo
import base.BaseActivity
import base.BaseViewModel

/**
 * @Description: 打赏广告
 */
class DonateActivity : BaseActivity() {
    lateinit var binding : MainBannerBinding
    // 状态控制布局
    private var stateLayout: LoadingView2? = null

    private var loadingDialog: LoadingDialog? = null
    // 适配器
    private var adapter: ProductAdapter? = null
    lateinit var mbannerPager: BannerViewPager<String>
    private var dialog: AlertDialog? = null
    private val appProductId = Constants.appProductId()
    private val subscribeProductId = Constants.subscribeProductId()

    private fun showDonateDialog() {
        if ((vm as SubscriptionViewModel?)?.currentOrder() == null) {
            (vm as SubscriptionViewModel?)?.products()?.value ?: run {
                finish()
                return
            }
            (vm as SubscriptionViewModel?)?.selectedProduct() ?: run {
                finish()
                return
            }
            if (dialog == null) {
                // 1. 初始化 ViewBinding
                val dialogBinding = DialogDonateBinding.inflate(layoutInflater)

                // 2. 创建 Material 对话框
                dialog = MaterialAlertDialogBuilder(this)
                    .setView(dialogBinding.root)
                    .create()
                dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // 3. 获取数据并设置内容
                val adProduct = (vm as SubscriptionViewModel?)?.allProducts()?.value?.find { it.productId() == Constants.appProductId() }

                // 设置标题
                dialogBinding.titleText.text = String.format(
                    getString(StringRes.donate_dialog_title),
                    adProduct?.price()
                )
                // 4. 设置点击监听
                dialogBinding.icon.setOnClickListener {
                    dialog?.dismiss()
                    finish()
                }

                dialogBinding.titleText.setOnClickListener {
                    dialog?.dismiss()
                    finish()
                }

                dialogBinding.actionButton.setOnClickListener {
                    val product = (vm as SubscriptionViewModel?)?.allProducts()?.value?.find { it.productId() == Constants.appProductId() }
                    (vm as SubscriptionViewModel?)?.purchase(this, product?.productId()!!, "", "启动订阅_挽留")
                }
            }
            dialog?.show()
        }else {
            finish()
        }
    }

    override fun onBackPressed() {
        showDonateDialog()
    }
    override fun initData() {
        // 初始化数据
        (vm as SubscriptionViewModel?)?.loadProducts(this) // 初始化商品列表
        // 订阅商品数据
        (vm as SubscriptionViewModel?)?.fetchState()?.observe(this ) { state ->
            onLoadStateChanged(this, state)
        }

        (vm as SubscriptionViewModel?)?.products()?.observe(this ) { products ->
            onProductsLoaded(this,products)
        }

        (vm as SubscriptionViewModel?)?.subscribeState()?.observe(this) { state ->
            onPurchaseStateChanged(this, state)
        }

        // 监听标题模式变化
        (vm as SubscriptionViewModel?)?.restoreState()?.observe(this ) { mode ->
            onTitleModeChanged(this, mode)
        }

        (vm as SubscriptionViewModel?)?.loading()?.observe(this ) { loading ->
            onLoadingChanged(this, loading)
        }
        // 设置按钮点击事件
        bindSubscribeButton()
    }
    
    override fun createContentView(): View {
        binding = MainBannerBinding.inflate(layoutInflater)
        return binding.root
    }
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setup(this)
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, DimenIds.status_bar))
        // 状态布局
        stateLayout = LoadingView2(binding.includedLayout.root) {
            retryLoad(this)
        }
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter = ProductAdapter()
        binding.recyclerView.adapter = adapter
        // 初始化轮播图
        initBannerView()
        adapter?.setOnItemClickListener { view, position, item ->
            onProductItemClick(this,view, position, item as ProductInfo)
        }
        // 返回按钮
        binding.topLayout.setOnClickListener { onBackClick(this, it) }
        // 标题右侧按钮
        binding.titleRight.setOnClickListener { onTitleRightClick(this, it) }

        binding.proAnimView.d()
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
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }

    override fun initViewModel(viewProvider: ViewModelProvider) {
        bindViewModel(viewProvider[SubscriptionViewModel::class.java] as BaseViewModel)
    }
    // 状态变化事件
    private fun onLoadStateChanged(activity: DonateActivity, state: FetchState?) {
        when(state) {
            FetchState.LOADING -> activity.stateLayout?.showLoading()
            FetchState.SUCCESS -> {
                activity.stateLayout?.finishLoading(true)
                activity.binding.purchaseTipText.visibility = View.VISIBLE
                activity.binding.emptyLayout.visibility = View.VISIBLE
                //订阅按钮状态改变
                val state = (activity.vm as SubscriptionViewModel?)?.subscribeState()?.value
                updateSubscribeButton(state)
            }
            FetchState.FAIL -> activity.stateLayout?.finishLoading(false)
            else -> {}
        }
    }

    // 检查商品信息
    private fun onProductsLoaded(activity: DonateActivity,
            products: List<ProductInfo>?) {
        val list = ArrayList<ProductInfo>()
        products!!.forEach { product ->
            if (product.productId() != activity.appProductId) {
                list.add(product)
            }
        }
        activity.adapter?.submitList(list)
        (activity.vm as SubscriptionViewModel?)?.refreshSelection()
    }


    // 购买状态变化
    private fun onPurchaseStateChanged(activity: DonateActivity, state: SubscribeState?) {
        // 更新订阅按钮
        activity.updateSubscribeButton(state)
    }

    // 标题变化事件
    private fun onTitleModeChanged(activity: DonateActivity, mode: RestoreState?) {
        if (mode == RestoreState.RESTORE) {
            activity.binding.titleRight.text = activity.getString(StringRes.restore)
        } else {
            activity.binding.titleRight.text = activity.getString(StringRes.manage_subscription)
        }
    }

    // 加载中事件
    private fun onLoadingChanged(activity: DonateActivity,loading: Boolean?) {
        if (loading == true) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                if (activity.loadingDialog == null) {
                    activity.loadingDialog =  LoadingDialog(activity)
                }
                activity.loadingDialog?.setCancelable(false)
                if (activity.loadingDialog?.isShowing != true) {
                    activity.loadingDialog?.show()
                }
            }
        } else {
            activity.loadingDialog?.dismiss()
        }
    }

    // 设置订阅按钮事件
    private fun bindSubscribeButton() {
        binding.emptyLayout.setOnClickListener {
            onSubscribeButtonClick(this,it)
        }
    }

    // 订阅按钮点击方法
    private fun onSubscribeButtonClick(activity: DonateActivity,view: View) {
        val state = (activity.vm as SubscriptionViewModel?)?.subscribeState()?.value
        if (state == SubscribeState.RESUMESUB) {
            val subscribeProduct = (activity.vm as SubscriptionViewModel?)?.selectedProduct()
            if ((activity.vm as SubscriptionViewModel?)?.currentOrder() != null) {
                val productId = (activity.vm as SubscriptionViewModel?)?.currentOrder()?.productId()
                if (productId == activity.appProductId && subscribeProduct?.productId() == activity.subscribeProductId) {
                    (activity.vm as SubscriptionViewModel?)?.purchase(activity, activity.appProductId, activity.appProductId, "启动订阅_订阅按钮")
                } else {
                    (activity.vm as SubscriptionViewModel?)?.purchaseSelected(activity, "启动订阅_订阅按钮")
                }
            } else {
                (activity.vm as SubscriptionViewModel?)?.purchaseSelected(activity, "启动订阅_订阅按钮")
            }
        } else {
            (activity.vm as SubscriptionViewModel?)?.purchaseSelected(activity, "启动订阅_订阅按钮")
        }
    }
    // 更新订阅按钮状态
    private fun updateSubscribeButton(state: SubscribeState?) {
        when(state) {
            SubscribeState.UPGRADEPRO -> {
                binding.subscribeText.text = getString(CommonStrings.upgrade_pro)
                binding.emptyLayout.isEnabled = true
                binding.emptyLayout.isSelected = true
            }
            SubscribeState.HAVE_UPGRAD -> {
                binding.subscribeText.text = getString(StringRes.upgraded)
                binding.emptyLayout.isEnabled = false
                binding.emptyLayout.isSelected = false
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
         (activity.vm as SubscriptionViewModel?)?.loadProducts(activity)
    }
    // endregion

    // region 轮播图相关方法
    private fun initBannerView() {
        val indicatorView = findViewById<IndicatorView>(LayoutIds.indicator_view)
        mbannerPager = findViewById(LayoutIds.banner_view)
        
        // 配置BannerView
        mbannerPager
            .J(indicatorView)
            .F(
                ContextCompat.getColor(this, DimenIds.indicator_normal), 
                ContextCompat.getColor(this, DimenIds.indicator_checked)
            )
            .G(DensityUtils.dp2px(this, 6))
            .D(DensityUtils.dp2px(this, 6))
            .E(0)
            .I(0)
            .L(resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)

        // 设置页面创建器并绑定生命周期
        mbannerPager.B(BannerPageCreator())
        mbannerPager.K(lifecycle)
        
        mbannerPager.g(BannerDecoration.bannerItems())
    }
    // endregion

    // region 订阅管理点击事件
    private fun onBackClick(activity: DonateActivity,view: View) {
        activity.onBackPressed()
    }

    private fun onTitleRightClick(activity: DonateActivity,view: View) {
        if (activity.binding.titleRight.text.toString() == activity.getString(StringRes.restore)) {
            val dialog = AlertDialog.Builder(activity)
                .setTitle(StringRes.restore_title)
                .setMessage(StringRes.restore_message)
                .setPositiveButton(StringRes.ok,
                    DialogInterface.OnClickListener { dialog, which ->
                        onRestoreConfirmClick(activity,dialog,which)
                    }).show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(activity.resources.getColor(
                DimenIds.dialog_positive))
        } else if (activity.binding.titleRight.text.toString() == activity.getString(StringRes.manage_subscription)) {
            if ((activity.vm as SubscriptionViewModel?)?.currentOrder() != null) {
                DonateManagementActivity.start(activity, (activity.vm as SubscriptionViewModel?)?.currentOrder()!!.productId())
            }
        }
    }

    private fun onRestoreConfirmClick(activity: DonateActivity,dialog: DialogInterface,which:Int) {
        ContactUtils.restorePurchase(activity)
    }


    // endregion

    //region 用户协议点击方法
    // 用户协议点击事件
    private fun onUserAgreementClick(activity: DonateActivity,view: View) {
        val language = CoordinateFormatter.currentLocale().language
        val url = AgreementUrls.userAgreementUrl(language, false)
        WebActivity.start(
            activity, 
            activity.getString(StringRes.user_agreement), 
            url
        )
    }

    // 隐私政策点击事件
    private fun onPrivacyPolicyClick(activity: DonateActivity,view: View) {
        val language = CoordinateFormatter.currentLocale().language
        val url = AgreementUrls.privacyPolicyUrl(language, false)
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
            (activity.vm as SubscriptionViewModel?)?.selectedPosition()!!
        )
        // 更新选中位置并通知适配器
        (activity.vm as SubscriptionViewModel?)?.selectProduct(position, item)
        activity.adapter?.setSelectedPosition(
            (activity.vm as SubscriptionViewModel?)?.selectedPosition()!!
        )
        activity.adapter?.notifyItemChanged((activity.vm as SubscriptionViewModel?)?.selectedPosition()!!)
        
        (activity.vm as SubscriptionViewModel?)?.refreshSelection()

        if (activity.binding.emptyLayout.isEnabled) {
            activity.binding.emptyLayout.performClick()
        }
        if (item.productId() == "pro.upgrade.v1") {
            activity.binding.purchaseTipText.text = activity.getString(StringRes.upgrade_pro_tip)
        } else {
            activity.binding.purchaseTipText.text = activity.getString(StringRes.subscribe_tip)
        }
    }
    //endregion
}
