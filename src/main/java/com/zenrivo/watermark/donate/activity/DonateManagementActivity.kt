/*
 * Shows the user's current subscription and the privileges it grants. onCreate pushes the toolbar
 * below the status bar and fills the period text from the first purchased sku containing "pro.sub"
 * that matches a known product. It fills the expiry date from the billing manager's product
 * listener and lists every privilege vertically. The manage button opens a dialog that lists the
 * privileges horizontally, and confirming it runs donateAndReport. The screen and the dialog share
 * one lazily built privilege list.
 */
package com.zenrivo.watermark.donate.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.AdFreeChecker
import app.ads.DrawableIds
import app.ads.LayoutIds
import app.ads.StringRes
import app.core2.BaseEditActivity
import app.report.AnalyticsTracker
import com.zenrivo.watermark.donate.utility.SpaceItemDecoration
import app.upgrade.Privilege
import app.upgrade.PrivilegeAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.DateFormat
import java.util.Date

/**
 * DonateManagementActivity
 *
 * Activity that shows the current subscription and the privileges it grants.
 *
 */
class DonateManagementActivity : BaseEditActivity() {

    private val layoutId: Int = LayoutIds.activityDonateManagement

    override fun getLayoutId(): Int {
        return layoutId
    }

    companion object {
        /**
         * Start Donate Activity.
         *
         * @param activity Source calling activity
         * @param sku Product ID passed as the "sku" extra
         */
        fun start(activity: Activity, sku: String?) {
            // The sku may be null and is stored under the key "sku" either way.
            val intent = Intent(activity, DonateManagementActivity::class.java)
            intent.putExtra("sku", sku)
            activity.startActivity(intent)
        }
    }

    /**
     * Lazy because getString needs the activity's resources, which are not ready during field
     * initialization; it is first built in onCreate and the dialog reuses the same list.
     */
    private val items by lazy { buildDonateItems() }
    /**
     * Fetched once at construction and shared by onCreate and donateAndReport.
     */
    private val billingManager = AdFreeChecker.getBillingManager()

    override fun initViewModel(viewModelProvider: ViewModelProvider) {
        // Initialize ViewModel if needed
    }

    override fun initObservers() {
        // Initialize observers if needed
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Initialize data if needed
    }

    /**
     * Build a list of benefits that will be displayed when donating.
     *
     * @return List of Privilege objects
     */
    private fun buildDonateItems(): List<Privilege> {
        // List order is display order on both the screen and the dialog.
        return listOf(
            Privilege(
                DrawableIds.firstPrivilegeIcon,
                this.getString(StringRes.firstPrivilegeTitle),
                this.getString(StringRes.firstPrivilegeDescription)
            ),

            Privilege(
                DrawableIds.secondPrivilegeIcon,
                this.getString(StringRes.secondPrivilegeTitle),
                this.getString(StringRes.secondPrivilegeDescription)
            ),

            Privilege(
                DrawableIds.thirdPrivilegeIcon,
                this.getString(StringRes.thirdPrivilegeTitle),
                this.getString(StringRes.thirdPrivilegeDescription)
            ),
            Privilege(
                DrawableIds.fourthPrivilegeIcon,
                this.getString(StringRes.fourthPrivilegeTitle),
                this.getString(StringRes.fourthPrivilegeDescription)
            ),
            Privilege(
                DrawableIds.fifthPrivilegeIcon,
                this.getString(StringRes.fifthPrivilegeTitle),
                this.getString(StringRes.fifthPrivilegeDescription)
            )
        )
    }

    /**
     * Show the dialog displaying various benefits of donating.
     *
     * @param onClick Callback triggered when the confirm button is clicked
     */
    private fun showDonateDialog(onClick: () -> Unit) {
        // Inflated with no parent, so the layout is attached only through the dialog's setView.
        val dialogView = layoutInflater.inflate(LayoutIds.dialogDonate, null, false)

        val rvBenefits = dialogView.findViewById<RecyclerView>(LayoutIds.privilegeList)
        val adapter = PrivilegeAdapter(true)
        rvBenefits.adapter = adapter
        // Horizontal here, while the main screen uses the default vertical orientation.
        rvBenefits.layoutManager = LinearLayoutManager(rvBenefits.context, LinearLayoutManager.HORIZONTAL, false)
        rvBenefits.addItemDecoration(SpaceItemDecoration(rvBenefits.context, 8))
        // Entries whose icon is 0 are dropped from the dialog only; the main screen shows all
        // five.
        adapter.setItems(items.filter {
            it.icon != 0
        })

        val dialog = MaterialAlertDialogBuilder(this)
            .setView(dialogView)
            .create()

        // Close and cancel only dismiss; only confirm triggers the callback.
        dialogView.findViewById<View>(LayoutIds.dialogCloseButton).setOnClickListener {
            dialog.dismiss()
        }

        dialogView.findViewById<View>(LayoutIds.dialogCancelButton).setOnClickListener {
            dialog.dismiss()
        }

        dialogView.findViewById<View>(LayoutIds.dialogConfirmButton).setOnClickListener {
            // The dialog is dismissed before onClick runs, so the callback never runs with the
            // dialog still showing.
            dialog.dismiss()
            onClick()
        }

        // Transparent window background so only the dialog layout's own background shows
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<View>(LayoutIds.toolbar)
        // Safe cast: if the toolbar's params are not margin params, no margin is applied.
        val params = toolbar.layoutParams as? ViewGroup.MarginLayoutParams
        params?.let {
            // Try to obtain the status bar height from system resources
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the dimension is not found, which selects the fallback.
            val statusBarHeight = if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                // Fallback: 25dp when the system dimension is not available
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    25f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
            // Replaces any top margin set in the layout instead of adding to it.
            it.topMargin = statusBarHeight
        }

        findViewById<View>(LayoutIds.backButton).setOnClickListener { finish() }

        val tvNextDate = findViewById<TextView>(LayoutIds.periodText)
        val tvNextTime = findViewById<TextView>(LayoutIds.dateText)

        // Takes the first match, and a substring test means any sku containing "pro.sub"
        // qualifies. The period text is set only when both a purchase and its product are found;
        // otherwise the layout's own text remains.
        val purchase = billingManager.purchases.firstOrNull {
            it.isValid && it.sku.contains("pro.sub")
        }
        if (purchase != null) {
            val product = billingManager.products.firstOrNull { it.productId == purchase.sku }
            if (product != null) {
                // The term's label with its amount; for example, 3 months gives "3 months".
                tvNextDate.text = this.getString(product.timeUnit.resource, product.months)
            }
        }

        val listener = billingManager.productListener
        if (listener != null) {
            val formatter = DateFormat.getDateInstance()
            // expiryTimeMillis is treated as epoch milliseconds and formatted in the default
            // locale's date style.
            tvNextTime.text = formatter.format(Date(listener.expiryTimeMillis))
        } else {
            // INVISIBLE rather than GONE, so the view still takes up its space in the layout.
            tvNextTime.visibility = View.INVISIBLE
        }

        val rvBenefits = findViewById<RecyclerView>(LayoutIds.privilegeList)
        val adapter = PrivilegeAdapter(false)
        rvBenefits.adapter = adapter
        rvBenefits.layoutManager = LinearLayoutManager(rvBenefits.context)
        rvBenefits.addItemDecoration(SpaceItemDecoration(rvBenefits.context, 0, 16))
        adapter.setItems(items)

        findViewById<View>(LayoutIds.manageButton).setOnClickListener {
            showDonateDialog {
                donateAndReport()
            }
        }
    }

    /**
     * Calls the billing manager and reports the current subscription state.
     */
    private fun donateAndReport() {
        // The listener is read right after the store page opens, so the report uses whatever listener exists at
        // that moment.
        billingManager.openSubscriptionSettings(this)
        val productListener = billingManager.productListener
        if (productListener != null) {
            AnalyticsTracker.reportCancelSubs(
                productListener.paymentState,
                productListener.acknowledgementState,
                "" + productListener.isAutoRenewing
            )
        } else {
            // Sentinel values -1, -1 and "noset" mark that no listener was available.
            AnalyticsTracker.reportCancelSubs(-1, -1, "noset")
        }
    }
}
