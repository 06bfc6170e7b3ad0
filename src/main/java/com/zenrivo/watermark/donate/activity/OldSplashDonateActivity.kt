/*
 * Shows a purchase screen made of a banner pager, a three-column product grid and a subscribe
 * button whose text and enabled state follow the SubscriptionViewModel's LiveData. BaseActivity's
 * hooks drive setup: createContentView inflates the binding, initViews wires the list, banner and
 * listeners, and observeViewModel routes each LiveData to a handler that rewrites the shared
 * binding views. The view model's load state, subscription state, selected product and existing
 * purchase decide what a click on emptyLayout does: open MainActivity after a failed load, or
 * start a purchase or an upgrade. Back presses either show a dialog offering the pro product,
 * built once and reused, or go straight to MainActivity and finish this screen.
 */
package com.zenrivo.watermark.donate.activity

import config.Constants
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import res.ColorIds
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
import com.zenrivo.watermark.view.activity.MainActivity
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView
import loading.LoadingDialog
import loading.LoadingView2
import adapter.BannerPageCreator
import adapter.ProductAdapter
import banner.BannerDecoration
import ui.StatusBarHelper
import common.CommonStrings
import billing.ProductInfo
import base.BaseActivity

class OldSplashDonateActivity : BaseActivity<SubscriptionViewModel>() {
    lateinit var binding: MainBannerBinding
    /**
     * Created in initViews around topLayout; its callback runs refreshAfterPurchase, and
     * onDonateStateChanged shows or hides it as loading progresses.
     */
    private var splashOverlay: LoadingView2? = null
    /**
     * Created lazily the first time the view model reports loading as true, reused after that, and
     * released in onDestroy.
     */
    private var donateDialog: LoadingDialog? = null
    /**
     * Products with this sku are left out of the grid, and it is also compared against the current
     * purchase and used for the back-press offer.
     */
    private val proSku = Constants.proSku
    private val subscriptionSku = Constants.subscriptionSku
    private var adapter: ProductAdapter? = null
    /**
     * Assigned in initBanner, so reading it before initViews has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mbannerPager: BannerViewPager

    override fun createContentView(): View {
        binding = MainBannerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViewModel(viewProvider: ViewModelProvider) {
        setViewModel(viewProvider.get(SubscriptionViewModel::class.java))
    }

    override fun initViews(bundle: Bundle?) {
        StatusBarHelper.setup(this)
        StatusBarHelper.setColor(this, ContextCompat.getColor(this, ColorIds.status_bar))
        // The second argument is the overlay's callback, which only re-binds the view model to
        // this activity.
        splashOverlay = LoadingView2(binding.topLayout.root,{refreshAfterPurchase(this)})
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter = ProductAdapter()
        binding.recyclerView.adapter = adapter
        // 初始化 Banner
        initBanner()
        // The listener casts each clicked item to ProductInfo, so the adapter must hold only
        // ProductInfo items or the cast throws ClassCastException.
        adapter?.setItemListener { v, i, item -> onProductSelected(v, i, item as ProductInfo) }

        binding.backButton.setOnClickListener { onBackClicked(this, it) }
        binding.titleRight.setOnClickListener { onTitleRightClicked(this, it) }

        binding.animationView.startAnimation()
    }

    private fun initBanner() {

        // findViewById searches the layout already set on this activity, so this must run after
        // the content view from createContentView is in place.
        val indicatorView = findViewById<IndicatorView>(LayoutIds.indicator_view)
        mbannerPager = findViewById<BannerViewPager>(LayoutIds.banner_view)

        mbannerPager.apply {
            setIndicatorView(indicatorView)
            // Both colour resources are resolved to colour ints here before being passed in.
            F(
                ContextCompat.getColor(this@OldSplashDonateActivity, ColorIds.indicator_normal),
                ContextCompat.getColor(this@OldSplashDonateActivity, ColorIds.indicator_checked)
            )
            G(DensityUtils.dp(this@OldSplashDonateActivity, 6))
            D(DensityUtils.dp(this@OldSplashDonateActivity, 6))
            E(0)
            I(0)
            B(BannerPageCreator())
            setLifecycleRegistry(lifecycle)
            g(BannerDecoration.items())
        }
    }

    // ==================== ViewModel ====================

    override fun observeViewModel() {
        // The observers below use this activity as their LifecycleOwner, so they receive values
        // only while it is started and are removed when it is destroyed.
        viewModel()?.bindLifecycle(this)
        viewModel()?.loadState?.observe(this) { onDonateStateChanged(this,it) }
        viewModel()?.availableProducts?.observe(this) { list -> onProductsLoaded(this, list) }
        viewModel()?.subscriptionState?.observe(this) { state -> onUpgradeStateChanged(this, state) }
        viewModel()?.restoreState?.observe(this) { onRestoreStateChanged(this ,it) }
        viewModel()?.loading?.observe(this) { onLoadingChanged (this ,it) }
        bindSubscribeButton()
    }

    private fun bindSubscribeButton() {
        // Every click on emptyLayout goes through onSubscribeButtonClicked, which checks the load
        // state again before doing anything.
        binding.emptyLayout.setOnClickListener { onSubscribeButtonClicked(this ,it) }
    }

    // ==================== ViewState 回调 ====================

    private fun onDonateStateChanged(context: OldSplashDonateActivity, state: FetchState?) {
        // A null state, or any state other than these three, leaves the screen unchanged.
        when (state) {
            FetchState.LOADING -> context.splashOverlay?.showLoading()
            FetchState.SUCCESS -> {
                context.splashOverlay?.hideLoading(true)
                context.binding.bottomLayout.visibility = View.VISIBLE
                context.binding.emptyLayout.visibility = View.VISIBLE
                // The current subscriptionState value is re-applied here so the button shown on
                // success matches the state that was already known.
                val upgradeState = viewModel()?.subscriptionState?.value
                context.updateSubscribeButton(upgradeState)
            }

            FetchState.FAIL -> {
                context.splashOverlay?.hideLoading(false)
                // After a failure the button stays enabled with the load_failed text, and
                // onSubscribeButtonClicked then sends a click to MainActivity.
                context.binding.emptyLayout.visibility = View.VISIBLE
                context.binding.emptyLayout.isEnabled = true
                context.binding.emptyLayout.isSelected = true
                context.binding.titleText.text = context.getString(StringRes.load_failed)
            }

            else -> {}
        }
    }

    /**
     * Filtering example: [proSku, subscriptionSku, X] becomes [subscriptionSku, X]; an empty list
     * submits an empty grid.
     */
    private fun onProductsLoaded(context: OldSplashDonateActivity, list: List<ProductInfo>) {
        val filteredList = mutableListOf<ProductInfo>()
        list.forEach {
            if (it.sku != context.proSku) {
                filteredList.add(it)
            }
        }
        context.adapter?.submitList(filteredList)
        // The state is recomputed after each new product list, and any new value reaches the
        // button through the subscriptionState observer.
        viewModel()?.updateSubscriptionState()
    }

    private fun onUpgradeStateChanged(context: OldSplashDonateActivity, state: SubscribeState?) {
        context.updateSubscribeButton(state)
    }

    /**
     * isEnabled and isSelected are always set to the same value; HAVE_UPGRAD and SUBSCRIBED
     * disable the button, while RESUMESUB, UPGRADEPRO, null and any other state enable it, keeping
     * the current text when the state is null or unlisted.
     */
    private fun updateSubscribeButton(state: SubscribeState?) {
        when (state) {
            SubscribeState.HAVE_UPGRAD -> {
                binding.titleText.text = getString(StringRes.already_upgraded)
                binding.emptyLayout.isEnabled = false
                binding.emptyLayout.isSelected = false
                // Only HAVE_UPGRAD hides titleRight; the other branches leave its visibility as it
                // was.
                binding.titleRight.visibility = View.GONE
            }
            SubscribeState.UPGRADEPRO -> {
                binding.titleText.text = getString(CommonStrings.upgrade_pro)
                binding.emptyLayout.isEnabled = true
                binding.emptyLayout.isSelected = true
            }
            SubscribeState.SUBSCRIBED -> {
                binding.titleText.text = getString(StringRes.subscribed)
                binding.emptyLayout.isEnabled = false
                binding.emptyLayout.isSelected = false
            }
            SubscribeState.RESUMESUB -> {
                binding.titleText.text = getString(StringRes.restore)
                binding.emptyLayout.isEnabled = true
                binding.emptyLayout.isSelected = true
            }
            else -> {
                binding.emptyLayout.isEnabled = true
                binding.emptyLayout.isSelected = true
            }
        }
    }

    private fun onRestoreStateChanged(context: OldSplashDonateActivity, state: RestoreState?) {
        // Only RESTORE shows the restore text; null and every other value show
        // manage_subscription, and onTitleRightClicked branches on whichever text is displayed.
        when (state) {
            RestoreState.RESTORE -> context.binding.titleRight.text = context.getString(StringRes.restore)
            else -> context.binding.titleRight.text = context.getString(StringRes.manage_subscription)
        }
    }

    private fun onLoadingChanged(context: OldSplashDonateActivity, loading: Boolean?) {
        if (loading == true) {
            // Returning here means no dialog is ever shown on the window of a finishing or
            // destroyed activity.
            if (context.isFinishing || context.isDestroyed) return
            if (context.donateDialog == null) context.donateDialog = LoadingDialog(context)
            context.donateDialog?.setCancelable(false)
            // The show is skipped while the dialog is already visible, so repeated true values do
            // not stack dialogs; false or null dismisses it.
            if (context.donateDialog?.isShowing != true) context.donateDialog?.show()
        } else {
            context.donateDialog?.dismiss()
        }
    }

    // ==================== 用户交互 ====================

    private fun onProductSelected(view: View, index: Int, product: ProductInfo) {
        // The previously selected row is redrawn first, the new index is stored, then the adapter
        // is told the new index and that row is redrawn, so both rows show the change.
        adapter?.notifyItemChanged(viewModel() ?.selectedIndex!!)
        viewModel()?.setSelectedIndex(index, product)
        adapter?.setSelectedIndex(viewModel()?.selectedIndex!!)
        adapter?.notifyItemChanged(viewModel()?.selectedIndex!!)

        viewModel()?.updateSubscriptionState()
        // When the button is enabled, picking a product clicks it right away and so enters
        // onSubscribeButtonClicked.
        if (binding.emptyLayout.isEnabled) binding.emptyLayout.performClick()

        // Only this exact sku gets the buy_pro text; every other product sets close_ads.
        if (product.sku == "pro.upgrade.v1") {
            binding.bottomLayout.text = getString(StringRes.buy_pro)
        } else {
            binding.bottomLayout.text = getString(StringRes.close_ads)
        }
    }

    private fun onSubscribeButtonClicked(context: OldSplashDonateActivity, v: View) {
        val state = context.viewModel()?.loadState?.value
        // After a failed load the button acts as an exit to MainActivity instead of starting a
        // purchase.
        if (state == FetchState.FAIL) {
            context.goToMainActivity()
            return
        }

        val upgradeState = context.viewModel()?.subscriptionState?.value
        when (upgradeState) {
            SubscribeState.RESUMESUB -> {
                val selectedProduct = context.viewModel()?.selectedProduct
                val existingPurchase = context.viewModel()?.purchase

                // Example: an existing purchase of proSku plus a selected subscriptionSku goes to
                // upgradeSubscription; any other pairing, or no purchase, calls launchPurchase.
                if (existingPurchase != null) {
                    if (existingPurchase.sku == context.proSku &&
                        selectedProduct?.sku == context.subscriptionSku
                    ) {
                        context.viewModel()?.upgradeSubscription(
                            context, context.proSku, context.proSku,
                            "启动订阅_订阅按钮"
                        )
                    } else {
                        context.viewModel()?.launchPurchase(context, "启动订阅_订阅按钮")
                    }
                } else {
                    context.viewModel()?.launchPurchase(context, "启动订阅_订阅按钮")
                }
            }

            else -> context.viewModel()?.launchPurchase(context, "启动订阅_订阅按钮")
        }
    }

    private fun onBackClicked(context: OldSplashDonateActivity, v: View) {
        context.onBackPressed()
    }

    private fun onTitleRightClicked(context: OldSplashDonateActivity, v: View) {
        val titleRight = context.binding.titleRight

        // The branch depends on the text that onRestoreStateChanged last wrote, compared with the
        // current locale's strings.
        if (titleRight.text.toString() == context.getString(StringRes.restore)) {
            val dialog = AlertDialog.Builder(context)
                .setTitle(StringRes.reject_me)
                .setMessage(StringRes.reject_me_desc)
                .setPositiveButton(StringRes.confirm) { dialogInterface, which ->
                    onExitConfirmed(context, dialogInterface, which)
                }
                .show()
            // The positive button is looked up after show(), because AlertDialog creates its
            // buttons only when the dialog is shown.
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton?.setTextColor(context.resources.getColor(ColorIds.dialog_button))
        } else if (titleRight.text.toString() == context.getString(StringRes.manage_subscription)) {
            // With no purchase recorded, a manage click does nothing.
            if (context.viewModel()?.purchase != null) {
                DonateManagementActivity.start(context, context.viewModel()?.purchase!!.sku)
            }
        }
    }

    private fun onExitConfirmed(context: OldSplashDonateActivity,di: DialogInterface, i: Int) {
        ContactUtils.sendEmailOrCopy(context)
    }

    private fun onSubscribeClick(context: OldSplashDonateActivity ,v: View) {
        // The product is looked up in sortedProducts, not in the filtered grid list, because
        // proSku entries are removed from the grid.
        val selectedProduct =
            context.viewModel()?.sortedProducts?.value?.firstOrNull { it.sku == Constants.proSku }
        context.viewModel()?.upgradeSubscription(
            context, selectedProduct?.sku!!, "", "启动订阅_挽留"
        )
    }

    private fun onDonateDialogCancel( context: OldSplashDonateActivity,v: View) {
        context.alertDialog?.dismiss()
        context.goToMainActivity()
    }

    private fun onDonateDialogDismiss(context: OldSplashDonateActivity,v: View) {
        context.alertDialog?.dismiss()
        context.goToMainActivity()
    }

    /**
     * Built once by showDonateOrExit and reused on later back presses.
     */
    private var alertDialog: AlertDialog? = null

    private fun showDonateOrExit() {
        // The offer appears only when there is no purchase, the product list has arrived and a
        // product is selected; otherwise back goes straight to MainActivity.
        if (viewModel()?.purchase == null && viewModel() ?.availableProducts?.value != null && viewModel()?.selectedProduct != null) {
            if (alertDialog == null) {
                val dialogBinding = DialogDonateBinding.inflate(layoutInflater)
                val dialog = MaterialAlertDialogBuilder(this)
                    .setView(dialogBinding.root)
                    .create()

                // A transparent window background lets only the inflated dialog layout's own
                // background show.
                dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))

                val selectedProduct = viewModel()?.sortedProducts?.value?.firstOrNull { it.sku == Constants.proSku }
                // The price is taken from the proSku product in sortedProducts and inserted into
                // the donate_price format string.
                dialogBinding.titleText.text = String.format(getString(StringRes.donate_price), selectedProduct?.price)

                dialogBinding.icon.setOnClickListener { onDonateDialogDismiss(this, it) }
                dialogBinding.titleText.setOnClickListener { onDonateDialogCancel(this, it) }
                // The icon and titleText both close the dialog and open MainActivity, while only
                // actionButton starts the upgrade.
                dialogBinding.actionButton.setOnClickListener { onSubscribeClick(this, it) }
                alertDialog = dialog
            }
            alertDialog?.show()
        } else {
            goToMainActivity()
        }
    }

    private fun refreshAfterPurchase(context: OldSplashDonateActivity) {
        context.viewModel()?.bindLifecycle(context)
    }

    /**
     * Back never simply closes this screen: it either shows the offer dialog or opens
     * MainActivity.
     */
    override fun onBackPressed() { showDonateOrExit() }

    override fun onDestroy() {
        // The loading dialog is dismissed and its reference cleared before the activity is torn
        // down.
        donateDialog?.dismiss()
        donateDialog = null
        super.onDestroy()
    }

    private fun goToMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish() removes this screen, so returning from MainActivity does not come back to it.
        finish()
    }
}
