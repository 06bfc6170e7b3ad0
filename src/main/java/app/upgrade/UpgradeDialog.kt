/*
 * Shows a purchase dialog anchored to the bottom of the screen that lists products from an
 * activity-scoped SubscriptionViewModel2 and lets the user pick and buy one. initViewModel gets
 * the view model and remembers its selected product, initView sizes the window and builds the
 * ProductAdapter, and initData observes the product list and subscription state. Product list
 * changes rebuild the shown list and texts, and state changes update the buy button and may close
 * the dialog after a delay. On dismiss the remembered selection is written back to the view model.
 */
package app.upgrade

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.StringRes
import app.binding.ProPanelBinding
import app.subscription.SubscribeState
import app.subscription.SubscriptionViewModel2
import app.core2.BaseDialogFragment
import model.ProductInfo
import store.Constants
import coroutine.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import products.ProductAdapter

class UpgradeDialog : BaseDialogFragment<SubscriptionViewModel2>() {

    var adapter: ProductAdapter? = null
        private set

    lateinit var dialogBinding: ProPanelBinding

    /**
     * Index of the highlighted row. It starts at 1 to match the adapter's initial selection and is
     * used to redraw the old row when another one is clicked.
     */
    var selectedPosition = 1

    /**
     * Selected product at setup time; onDismiss restores it, so a choice made inside the dialog
     * does not remain after it closes.
     */
    private var pendingSelection: ProductInfo? = null

    private val lifetimeSku = Constants.lifetimeSku()

    private val subscriptionSku = Constants.subscriptionSku()

    /**
     * True offers the subscription SKU and drops the lifetime one; false does the reverse.
     */
    var showUpgradeOptions = true

    var upgradeEnabled = false


    private fun viewModelOf(): SubscriptionViewModel2? {
        return getViewModel() as SubscriptionViewModel2?
    }

    private fun onPrivilegesChanged(list: List<*>) {
        updatePrivileges()
    }

    private fun onPurchaseStateChanged(state: SubscribeState?) {
        when (state) {
            SubscribeState.HAVE_UPGRAD -> {
                dialogBinding.descriptionText.text = getString(StringRes.upgraded_description)
                // A disabled button also stops onPrivilegeClicked from starting a purchase,
                // because it checks isEnabled.
                dialogBinding.bottomLayout.isEnabled = false
                dialogBinding.bottomLayout.isSelected = false
                // close shortly after the purchase state is reported
                CoroutineLauncher.launch(Dispatchers.Main) {
                    delay(500)
                    // dismissAllowingStateLoss keeps the delayed close from failing if the
                    // fragment's state was already saved.
                    dismissSelf()
                }
            }

            SubscribeState.UPGRADEPRO -> {
                dialogBinding.descriptionText.text = getString(StringRes.upgradePro)
                dialogBinding.bottomLayout.isEnabled = true
                dialogBinding.bottomLayout.isSelected = true
            }

            SubscribeState.SUBSCRIBED -> {
                dialogBinding.descriptionText.text = getString(StringRes.subscribed_description)
                dialogBinding.bottomLayout.isEnabled = false
                dialogBinding.bottomLayout.isSelected = false
                CoroutineLauncher.launch(Dispatchers.Main) {
                    delay(500)
                    dismissSelf()
                }
            }

            SubscribeState.RESUMESUB -> {
                dialogBinding.descriptionText.text = getString(StringRes.resume_subscription_description)
                dialogBinding.bottomLayout.isEnabled = true
                dialogBinding.bottomLayout.isSelected = true
            }

            else -> {
                // Any other state, including null, only re-enables the button and leaves the
                // description unchanged.
                dialogBinding.bottomLayout.isEnabled = true
                dialogBinding.bottomLayout.isSelected = true
            }
        }
    }


    private fun updatePrivileges() {
        // The three-column grid and the adapter are reassigned on every product list change.
        dialogBinding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        dialogBinding.recyclerView.adapter = adapter

        val vm = viewModelOf();
        val products = vm?.productList?.value
        val list = products?.toMutableList()

        // The index is taken from the unfiltered list and becomes -1 if the SKU is absent. For
        // example, with [lifetime, subscription, other] and showUpgradeOptions true, index 1 is
        // sent while the shown list is [subscription, other].
        val list2 = if (showUpgradeOptions) {
            val get = list?.find { it.sku == subscriptionSku };
            val index = list?.indexOfFirst { it == get }
            vm?.setSelectedIndex(index!!)
            list?.filter { product -> product.sku != lifetimeSku }
        } else {
            val get = list?.find { it.sku == lifetimeSku };
            val index = list?.indexOfFirst { it == get }
            vm?.setSelectedIndex(index!!)
            list?.filter { product -> product.sku != subscriptionSku }
        }

        if (showUpgradeOptions) {
            val get = list?.find { it.sku == subscriptionSku };
            dialogBinding.descriptionText.text = getString(StringRes.subscription_description)
            // The subscription product's title fills the format string; the lifetime branch clears
            // the action text.
            dialogBinding.actionText.text = String.format(getString(StringRes.subscription_action_format), get?.title)
        } else {
            dialogBinding.descriptionText.text = getString(StringRes.lifetime_description)
            dialogBinding.actionText.text = ""
        }

        // toList hands the adapter a new list instead of the filtered one.
        adapter?.submitList(list2?.toList())

        // Asks the view model to refresh its subscription state, whose observed value is handled
        // by onPurchaseStateChanged.
        vm?.updateSubscriptionState()
    }

    private fun onPrivilegeClicked(view: View, position: Int, product: ProductInfo) {
        // The subscription SKU shows its title in the action text, the fixed upgrade SKU shows the
        // upgrade action, and any other SKU clears it.
        if (product.sku == subscriptionSku) {
            val vm = viewModelOf();
            val products = vm?.productList?.value
            val list = products?.toMutableList()
            val get = list?.find { it.sku == subscriptionSku };

            dialogBinding.actionText.text = String.format(getString(StringRes.subscription_action_format), get?.title)
            dialogBinding.descriptionText.text = getString(StringRes.subscription_description)
        } else if (product.sku == "pro.upgrade.v1") {
            dialogBinding.descriptionText.text = getString(StringRes.lifetime_description)
            dialogBinding.actionText.text = getString(StringRes.upgrade_action)
        } else {
            dialogBinding.descriptionText.text = getString(StringRes.lifetime_description)
            dialogBinding.actionText.text = ""
        }

        // With upgrade options hidden, the action text is always cleared, overriding the branch
        // above.
        if (!showUpgradeOptions) {
            dialogBinding.actionText.text = ""
        }

        CoroutineLauncher.launch(Dispatchers.Main) {
            adapter?.setSelectedIndex(position)
            // The old row at selectedPosition and the new row are both redrawn before
            // selectedPosition moves, so the previous highlight goes away.
            adapter?.notifyItemChanged(selectedPosition)
            viewModelOf()?.setSelectedProduct(product)
            adapter?.notifyItemChanged(position)
            selectedPosition = position
            viewModelOf()?.updateSubscriptionState()
            // A tap starts a purchase only if the buy button is enabled at the moment this
            // coroutine runs.
            if (dialogBinding.bottomLayout.isEnabled) {
                viewModelOf()?.subscribe(requireActivity(), "dialog")
            }
        }
    }

    private fun onUpgradeClicked(view: View) {
        viewModelOf()?.subscribe(requireActivity(), "启动订阅_订阅按钮")
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun initData() {
        // Both observers use the dialog as lifecycle owner, so LiveData drops them once it is
        // destroyed.
        viewModelOf()?.productList?.observe(this) { this.onPrivilegesChanged(it) }
        viewModelOf()?.subscriptionState?.observe(this) { this.onPurchaseStateChanged(it) }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        dialogBinding.animView.startAnimation()
        // The transparent background, zero padding, full width, wrapped height and bottom gravity
        // together make the dialog sit as a panel along the bottom edge.
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val layoutParams = dialog?.window?.attributes
        layoutParams?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        dialog?.window?.attributes = layoutParams

        adapter = ProductAdapter()
        // Row 1 is selected by default, and selectedPosition is set to match.
        adapter?.setSelectedIndex(1)
        selectedPosition = 1
        adapter?.setOnItemClickListener { v, position, data -> this@UpgradeDialog.onPrivilegeClicked(v, position, data) }

        dialogBinding.bottomLayout.isSelected = true
        // Tapping bottomLayout starts a purchase; tapping listLayout closes the dialog.
        dialogBinding.bottomLayout.setOnClickListener(this::onUpgradeClicked)
        dialogBinding.listLayout.setOnClickListener(this::onCloseClicked)

    }

    override fun createContentView(): View {
        dialogBinding = ProPanelBinding.inflate(layoutInflater)
        return dialogBinding.root
    }

    override fun initViewModel(viewProvider: ViewModelProvider) {
        // The view model comes from the activity's provider instead of the one passed in, so it is
        // shared with the activity and outlives this dialog.
        setViewModel(ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(app)).get(SubscriptionViewModel2::class.java))
        pendingSelection = viewModelOf()?.selectedProduct
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // If nothing was selected at setup, the selection made in the dialog is left as it is.
        pendingSelection?.let {
            viewModelOf()?.setSelectedProduct(it)
        }
    }

    private fun dismissSelf() {
        dismissAllowingStateLoss()
    }
}
