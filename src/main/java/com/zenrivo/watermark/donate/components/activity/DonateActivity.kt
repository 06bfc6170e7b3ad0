/*
 * Runs a purchase screen with three parts: an auto-scrolling carousel of features, a row of
 * selectable plan views built from the billing products, and a purchase button whose text and
 * enabled state follow the orders already held. The activity registers itself as a listener on the
 * shared billing view model. Product callbacks rebuild the plan row. Order and purchase callbacks
 * refresh the options menu and the button. A PurchaseController created in onCreate connects and
 * refreshes billing from its ready callback, and onDestroy releases it along with pending carousel
 * posts. Back and toolbar navigation both pass through confirmExit, which may show an abandon
 * dialog first.
 */
package com.zenrivo.watermark.donate.components.activity

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenrivo.watermark.R

import adapter.FeatureAdapter
import billing.Billing
import billing.BillingHelper
import client.BillingListener
import controller.PurchaseController
import decoration.SpacingDecoration
import model.Order
import model.Period
import model.Product

class DonateActivity : AppCompatActivity(R.layout.activity_donate), BillingListener {

    /**
     * Products and orders are seeded from this view model when the activity is constructed.
     * Listener callbacks replace them later.
     */
    private val billing = Billing.viewModel()
    private var products: List<Product> = billing.products()
    private var orders: List<Order> = billing.orders()

    private var purchaseButton: Button? = null
    private var purchaseDescription: TextView? = null
    private var plansContainer: ViewGroup? = null
    /**
     * Set in onCreate. Its callback is the only path here that connects billing.
     */
    internal var controller: PurchaseController? = null

    internal val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Each carousel tick adds one before scrolling, so the first scroll targets position 3.
     */
    internal var currentPage: Int = 2

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Layout-fullscreen lets content draw under the status bar. The app bar margin set below
        // makes room for it.
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        window.decorView.systemUiVisibility = flags
        window.addFlags(Window.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar bit exists from API 23, so it is only cleared there. Clearing
            // it keeps the status bar icons light.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        // Push the app bar below the translucent status bar
        findViewById<View>(R.id.app_bar).layoutParams.let { it as? ViewGroup.MarginLayoutParams }?.apply {
            // getIdentifier returns 0 when the platform dimen is missing. The fallback is then
            // 25dp in system metrics, which is 50px at density 2.0.
            val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
            this.topMargin = if (resId > 0) {
                resources.getDimensionPixelSize(resId)
            } else {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    25f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.r(false)
        supportActionBar?.s(false)
        toolbar.setNavigationIcon(R.drawable.ic_back_night)
        // Navigation goes through confirmExit, the same as back, so both exits can show the
        // abandon dialog.
        toolbar.setNavigationOnClickListener { confirmExit { finish() } }

        val features = findViewById<RecyclerView>(R.id.features)

        features.layoutManager = LinearLayoutManager(features.context, RecyclerView.HORIZONTAL, false)

        FeatureAdapter(R.layout.donate_feature).also { foo ->
            foo.setItems(Billing.features())
            features.adapter = foo
        }

        features.addItemDecoration(SpacingDecoration(features.context, 16, RecyclerView.HORIZONTAL))

        // The snap helper settles the carousel on one item after each fling or smooth scroll.
        PagerSnapHelper().attachToRecyclerView(features)

        // Auto-scrolls the feature carousel one page at a time
        val runnable = object : Runnable {
            override fun run() {
                currentPage += 1
                features.smoothScrollToPosition(currentPage)
                handler.postDelayed(this, 2000)
            }
        }

        // The first tick runs after 1s. Each run then reposts itself every 2s, and only
        // removeCallbacksAndMessages in onDestroy stops the chain.
        handler.postDelayed(runnable, 1000)

        plansContainer = findViewById(R.id.plans)

        // The button stays disabled until refreshPurchaseUi finds a selected product and nothing
        // owned.
        purchaseButton = findViewById<Button>(R.id.purchase).apply {
            isEnabled = false
        }

        purchaseDescription = findViewById<TextView>(R.id.purchase_description)?.apply {
            visibility = View.INVISIBLE
        }

        controller = PurchaseController(this) {
            onPurchaseBillingReady()
        }

        billing.addListener(this)
        // Any change in purchase status makes the controller refresh.
        billing.purchaseStatus().observe(this, FunctionObserver { controller?.refresh() })

        // This first pass uses the products and orders read at construction, before any callback
        // arrives.
        refreshPurchaseUi()

    }

    override fun onBackPressed() {
        confirmExit { super.onBackPressed() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_donate, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the handler ends the self-reposting carousel runnable, which otherwise keeps
        // scrolling views of a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        controller?.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.donate_retrieve -> {
                showRetrieveDialog()
                true
            }
            R.id.donate_management -> {
                startActivity(Intent(this, DonateManagementActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val retrieve = menu.findItem(R.id.donate_retrieve)
        val management = menu.findItem(R.id.donate_management)
        // With no orders, only the retrieve item shows. With orders, retrieve hides, and
        // management shows only if some active order's product id contains "pro.sub".
        if (orders.isEmpty()) {
            management.isVisible = false
            retrieve.isVisible = true
        } else {
            management.isVisible = orders.any { it.isActive() && it.productId().contains("pro.sub") }
            retrieve.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onProductsAvailable(products: List<Product>) {
        // The list is copied, but its Product objects are shared, and onPlanClick mutates their
        // selection flags.
        this.products = products.toList()
        updatePlansUi()
        // Tells the controller whether any plan exists at all.
        controller?.setPlansAvailable(products.isNotEmpty())
    }

    override fun onOrdersAvailable(orders: List<Order>) {
        this.orders = orders
        // Invalidation makes the system call onPrepareOptionsMenu again, so the menu reflects the
        // new orders.
        invalidateOptionsMenu()
        refreshPurchaseUi()
        Log.d("billing","onOrdersAvailable orders is == ${this.orders}")
    }

    override fun onPurchaseAvailable(orders: List<Order>) {
        this.orders = orders
        invalidateOptionsMenu()
        refreshPurchaseUi()
        Log.d("billing","onPurchaseAvailable orders is == ${this.orders}")
    }

    override fun onError(code: Int, error: String) {
    }

    override fun onCanceled() {
        Toast.makeText(this, R.string.donate_canceled, Toast.LENGTH_SHORT).show()
    }

    private fun showRetrieveDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.donate_retrieve_title)
            .setMessage(R.string.donate_retrieve_message)
            .setPositiveButton(R.string.sure) { it, _ -> onRetrieveConfirm(it) }
            .show()
    }

    private fun onRetrieveConfirm(it: DialogInterface) {
        // Confirming retrieval only closes the dialog.
        it.dismiss()
    }

    private fun createPlanView(container: ViewGroup, product: Product, foundation: Product?): View {
        val view = layoutInflater.inflate(R.layout.donate_plan, container, false)
        // A positive periodCount gives a label such as "12 " plus the period label. A count of 0
        // or less shows the lifetime string.
        view.findViewById<TextView>(R.id.time).text = if (product.periodCount() > 0) {
            "${product.periodCount()} ${getString(product.period().labelRes())}"
        } else {
            getString(R.string.donate_lifetime)
        }
        view.findViewById<TextView>(R.id.price).text = product.price()
        view.findViewById<TextView>(R.id.price_discount).apply {
            // Only plans whose period is neither NONE nor MONTH get a discount badge. The others
            // hide it.
            if (product.period() != Period.NONE && product.period() != Period.MONTH) {
                text = "${discountLabel(product, foundation)} OFF"
            } else {
                visibility = View.GONE
            }
        }
        return view
    }

    // Discount of a plan compared with paying the monthly plan for the same number of periods
    private fun discountLabel(
        product: Product,
        foundation: Product?
    ): String {
        // Example: monthly price 10, yearly price 80 with periodCount 12 gives 1 - 80/120 = 0.333,
        // truncated to "33%". With no monthly plan, the label is empty and the badge reads " OFF".
        return if (foundation == null) {
            ""
        } else {
            (((1 - product.priceAmount() / (foundation.priceAmount() * product.periodCount()).toDouble()) * 100).toInt()).toString() + "%"
        }
    }

    private fun findSelectedProduct(): Product? {
        return products.firstOrNull { it.selected() }
    }

    private fun findOwnedProduct(): Product? {
        // Returns the first product, in product-list order, whose id matches any order. Orders for
        // ids not in the list are ignored.
        return products.firstOrNull { product ->
            orders.any { it.productId() == product.id() }
        }
    }

    /**
     * Button state has a fixed precedence: any current sku or order first, then an owned product,
     * then the selected product. The optional argument overrides the selected product.
     */
    private fun refreshPurchaseUi(product: Product? = null) {
        val selected = product ?: findSelectedProduct()
        val owned = findOwnedProduct()
        val current = Billing.currentSku()

        Log.i("billing", "purchased sku:${current}\norders:${orders.joinToString(separator = "\n")}")

        // runOnUiThread runs the block at once on the main thread and posts it otherwise, so
        // callers on any thread can use this method.
        runOnUiThread {
            // Does nothing until onCreate has bound the button.
            purchaseButton ?: return@runOnUiThread

            // A sku counts as a subscription if the current sku says so or any order id contains
            // "pro.sub". Only then does the description show.
            if (current != null || orders.isNotEmpty()) {
                purchaseButton?.isEnabled = false
                purchaseButton?.setText(
                    if (current?.isSubscription() == true || orders.any { it.productId().contains("pro.sub") }) {
                        R.string.donate_subscribed
                    } else {
                        R.string.donate_purchased
                    }
                )
                purchaseDescription?.visibility =
                    if (current?.isSubscription() == true || orders.any { it.productId().contains("pro.sub") }) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                return@runOnUiThread
            }

            if (owned != null) {
                purchaseButton?.isEnabled = false
                purchaseButton?.setText(
                    if (owned.isSubscription()) {
                        R.string.donate_subscribed
                    } else {
                        R.string.donate_purchased
                    }
                )
                purchaseDescription?.visibility = if (owned.isSubscription()) View.VISIBLE else View.INVISIBLE
                return@runOnUiThread
            }

            // With nothing selected, the button keeps its previous state, which is disabled at
            // first.
            if (selected == null) {
                return@runOnUiThread
            }

            purchaseButton?.isEnabled = true
            purchaseDescription?.visibility = View.VISIBLE

            // The description text is set as a side effect while the button's string is chosen.
            purchaseButton?.setText(if (selected.isSubscription()) {
                purchaseDescription?.text =
                    getString(R.string.donate_free_trial_description)
                R.string.donate_free_trail
            } else {
                purchaseDescription?.text =
                    getString(R.string.donate_lifetime_desc)
                R.string.donate_upgrade_professional
            })
            // The click listener is attached only on this enabled path.
            purchaseButton?.setOnClickListener { onSubscribeClick() }
        }
    }

    private fun onSubscribeClick() {
        purchaseSelectedPlan()
    }

    private fun updatePlansUi() {
        plansContainer ?: return
        // Clearing first keeps repeated product callbacks from stacking duplicate plan views.
        plansContainer?.removeAllViews()

        // The first monthly product is the baseline for every discount badge.
        val foundation = products.firstOrNull { it.period() == Period.MONTH }
        products.forEach { product ->
            val view = createPlanView(plansContainer!!, product, foundation)
            view.tag = product
            view.setOnClickListener { onPlanClick(product) }
            plansContainer!!.addView(view)
        }

        // Resets selection to each product's default flag, which drops earlier clicks and keeps
        // the view state and product flag equal.
        for (i in 0 until plansContainer!!.childCount) {
            val child = plansContainer!!.getChildAt(i)
            (child.tag as? Product)?.also {
                child.isSelected = it.isDefault()
                it.isSelected(child.isSelected)
            }
        }

        refreshPurchaseUi(products.firstOrNull { it.isDefault() })
    }

    private fun onPlanClick(product: Product) {
        // Single selection: only the product with the clicked id stays selected.
        products.forEach { it.isSelected(it.id() == product.id()) }
        for (i in 0 until plansContainer!!.childCount) {
            val child = plansContainer!!.getChildAt(i)
            // The cast relies on updatePlansUi tagging every child with its Product.
            val productTemp = child.tag as Product
            child.isSelected = productTemp.selected()
        }
        refreshPurchaseUi()
        // Unless something is already purchased, a plan click starts the purchase straight away.
        if (Billing.isPurchased()) return
        purchaseSelectedPlan()
    }

    private fun purchaseSelectedPlan() {
        // The selected product wins. Otherwise the default is used, and if neither exists nothing
        // happens.
        val target = products.firstOrNull { it.selected() }
            ?: products.firstOrNull { it.isDefault() }
            ?: return
        val current = findOwnedProduct()
        // With an owned product, only a different subscription plan may be bought
        if (current == null || current.id() != target.id() && (!current.isSubscription() || target.isSubscription()) && (current.isSubscription() || target.isSubscription())) {
            // Cases: nothing owned buys. An owned subscription allows another subscription. An
            // owned one-time product allows a subscription. Any switch to a one-time product is
            // blocked. The owned id goes as oldSku and is null when nothing is owned.
            billing.purchase(this, target.id(), oldSku = current?.id())
        }
    }

    // Offers the plans once more before leaving, unless already purchased
    private fun confirmExit(block: (() -> Unit)?) {
        // The dialog shows only while nothing is purchased and plans exist. Otherwise the exit
        // action runs directly.
        if (!Billing.isPurchased() && products.isNotEmpty()) {
            showAbandonDialog(block)
        } else {
            block?.invoke()
        }
    }

    private fun showAbandonDialog(block: (() -> Unit)?) {
        // The layout is inflated with no parent because the dialog supplies its own container.
        val view = layoutInflater.inflate(R.layout.donate_abandoned, null)
        val dialog = MaterialAlertDialogBuilder(this)
            .setView(view)
            .create()
        // A transparent window background lets the layout's own shape show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val negative = view.findViewById<AppCompatTextView>(R.id.negative)
        val close = view.findViewById<AppCompatImageView>(R.id.close)
        val selected = findSelectedProduct()
        if (selected != null) {
            // MONTH uses the week string and NONE or YEAR use the year string, both formatted with
            // the price. Any other period keeps the layout's text.
            when (selected.period()) {
                Period.MONTH -> negative.text = String.format(
                    getString(R.string.string_forfree_week),
                    selected.price()
                )
                Period.NONE, Period.YEAR -> negative.text = String.format(
                    getString(R.string.string_forfree_year),
                    selected.price()
                )
                else -> {}
            }
        }
        // Negative and close both dismiss and then run the exit action, so leaving still proceeds.
        negative.setOnClickListener {
            dialog.dismiss()
            block?.invoke()
        }
        close.setOnClickListener {
            dialog.dismiss()
            block?.invoke()
        }
        val positive = view.findViewById<Button>(R.id.positive)
        // The positive button mirrors the purchase button's current label. Tapping it starts a
        // purchase but leaves the dialog open.
        positive.text = purchaseButton?.text
        positive.setOnClickListener { purchaseSelectedPlan() }
        dialog.show()
    }

    private fun onPurchaseBillingReady() {
        // Called once the controller reports ready. Results of the refresh arrive through the
        // listener callbacks above.
        billing.connect(BillingHelper.callback())
        billing.refresh()
    }

}
