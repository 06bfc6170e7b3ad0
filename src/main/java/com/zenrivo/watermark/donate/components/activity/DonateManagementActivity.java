/*
 * Screen that shows the user's current donation plan and its privileges, and lets them cancel it.
 * onCreate sets up the window and the app bar margin, finds the first matching active order and
 * prints the period of the product with the same id, shows the subscription's expiry date, and
 * fills a vertical privilege list. The cancel button opens a dialog that repeats the privileges in
 * a horizontal row. Only the dialog's positive button runs CancelDonationAction, which reaches
 * back through getBillingManager to cancel. The screen and the dialog read the same privilege list
 * through getPrivileges.
 */
package com.zenrivo.watermark.donate.components.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zenrivo.watermark.R;

import billing.Billing;

import decoration.SpacingDecoration;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import payment.BillingViewModel;

import privilege.Privilege;
import privilege.PrivilegeAdapter;

import purchase.Order;
import purchase.Product;
import purchase.Subscription;

public final class DonateManagementActivity extends AppCompatActivity {

    /**
     * Holds the five privilege entries for the screen and the cancel dialog. Each pairs a drawable
     * with a title string and a description string looked up through getString, so the list
     * depends on the activity's resources.
     */
    private final Lazy privilegesLazy = LazyKt.b(new Function0<List<? extends Privilege>>() {

        @Override
        public final List<Privilege> invoke() {
            return CollectionsKt.i(new Privilege(R.drawable.ic_donate_feature_remove_ad, getString(R.string.donate_feature_remove_advertise), getString(R.string.donate_management_privilege_remove_advertising_description)), new Privilege(R.drawable.ic_donate_feature_batches_process, getString(R.string.donate_feature_batches_process), getString(R.string.donate_management_privilege_batches_process_description)), new Privilege(R.drawable.ic_donate_feature_professional_watermark, getString(R.string.donate_feature_professional_watermark), getString(R.string.donate_management_privilege_watermark_template_description)), new Privilege(R.drawable.ic_donate_feaure_consumer_service, getString(R.string.donate_feature_consumer_service), getString(R.string.donate_management_privilege_serving_description)), new Privilege(R.drawable.ic_donate_feature_newest_features, getString(R.string.donate_feature_newest_features), getString(R.string.donate_management_privilege_prioritize_description)));
        }
    });

    /**
     * Taken once at construction from Billing.Companion. The orders, products and subscription
     * read in onCreate, and the cancel request, all go through this one instance.
     */
    private final BillingViewModel billingManager;

    /**
     * Passing the layout id to the AppCompatActivity constructor makes the superclass inflate
     * activity_donate_management during super.onCreate. That is why onCreate can call findViewById
     * right after it.
     */
    public DonateManagementActivity() {
        super(R.layout.activity_donate_management);
        this.billingManager = Billing.Companion.getManager();
    }

    /**
     * Static accessor so that CancelDonationAction, in the same package, can reach the private
     * billingManager field.
     */
    public static final BillingViewModel getBillingManager(DonateManagementActivity activity) {
        return activity.billingManager;
    }

    private final List<Privilege> getPrivileges() {
        return (List) this.privilegesLazy.getValue();
    }

    private static final void onBackClicked(DonateManagementActivity activity, View view) {
        Intrinsics.f(activity, "this$0");
        activity.finish();
    }

    /**
     * The cancel button does not cancel directly: it opens the confirmation dialog and passes the
     * cancellation in as the positive action.
     */
    private static final void onCancelClicked(DonateManagementActivity activity, View view) {
        Intrinsics.f(activity, "this$0");
        activity.showCancelDialog(new CancelDonationAction(activity));
    }

    /**
     * Builds and shows a confirmation dialog from donate_management_canceling. The close and
     * negative buttons only dismiss it, while the positive button dismisses it and then runs
     * onPositive.
     */
    private final void showCancelDialog(Function0<Unit> onPositive) {
        View dialogView = getLayoutInflater().inflate(R.layout.donate_management_canceling, null, false);
        RecyclerView privilegesView = dialogView.findViewById(R.id.privileges);
        PrivilegeAdapter adapter = new PrivilegeAdapter(true);
        privilegesView.setAdapter((RecyclerView.Adapter) adapter);
        Context context = privilegesView.getContext();
        privilegesView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        Context context2 = privilegesView.getContext();
        Intrinsics.e(context2, "privilegesView.context");
        privilegesView.addItemDecoration(new SpacingDecoration(context2, 8, 0, false, false, 28, null));
        // Privileges whose icon resource is 0 are left out of the dialog, while the list in
        // onCreate shows every entry unfiltered.
        Iterable privileges = getPrivileges();
        Collection filtered = new ArrayList();
        for (Object element : privileges) {
            Privilege it = (Privilege) element;
            if (it.getIconRes() != 0) {
                filtered.add(element);
            }
        }
        adapter.setItems((List) filtered);
        // The dialog is only created here, not shown, so the button listeners below can capture it
        // before it appears.
        AlertDialog dialog = new MaterialAlertDialogBuilder(this).setView(dialogView).create();
        Intrinsics.e(dialog, "MaterialAlertDialogBuild…ew)\n            .create()");
        dialogView.findViewById(R.id.close).setOnClickListener(v -> {
            onCloseClicked(dialog, v);
        });
        dialogView.findViewById(R.id.negative).setOnClickListener(v -> {
            onNegativeClicked(dialog, v);
        });
        dialogView.findViewById(R.id.positive).setOnClickListener(v -> {
            onPositiveClicked(dialog, onPositive, v);
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
            // background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.show();
    }

    private static final void onCloseClicked(AlertDialog dialog, View view) {
        Intrinsics.f(dialog, "$dialog");
        dialog.dismiss();
    }

    private static final void onNegativeClicked(AlertDialog dialog, View view) {
        Intrinsics.f(dialog, "$dialog");
        dialog.dismiss();
    }

    /**
     * Dismisses before invoking, so the dialog is already gone when the cancellation request
     * starts.
     */
    private static final void onPositiveClicked(AlertDialog dialog, Function0 onPositive, View view) {
        Intrinsics.f(dialog, "$dialog");
        Intrinsics.f(onPositive, "$onPositive");
        dialog.dismiss();
        onPositive.invoke();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sdkInt = Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(5376);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(Color.TRANSPARENT);
        // On API 23 and up, the light-status-bar flag is OR-ed into the flags already set, keeping
        // them while adding dark status bar icons.
        if (sdkInt >= Build.VERSION_CODES.M) {
            Window currentWindow = getWindow();
            int systemUiVisibility = currentWindow.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            currentWindow.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
        // Pushes the app bar down by the status bar height so it is not drawn under the
        // transparent status bar. This applies only when the bar's layout params support margins.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.app_bar).getLayoutParams();
        boolean z = layoutParams instanceof ViewGroup.MarginLayoutParams;
        ViewGroup.LayoutParams obj = (ViewGroup.LayoutParams) null;
        if (z) {
            obj = layoutParams;
        }
        ViewGroup.MarginLayoutParams layoutParams2 = (z ? (ViewGroup.MarginLayoutParams) obj : null);
        if (layoutParams2 != null) {
            // getIdentifier returns 0 when the system has no status_bar_height dimension. In that
            // case 25dp is converted with the system display metrics; at density 3.0 this gives 75
            // px.
            int statusBarHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");
            layoutParams2.topMargin = statusBarHeight > 0 ? getResources().getDimensionPixelSize(statusBarHeight) : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0F, Resources.getSystem().getDisplayMetrics());
        }
        findViewById(R.id.back).setOnClickListener(v -> {
            onBackClicked(this, v);
        });
        TextView planPeriodView = (TextView) findViewById(R.id.plan_period);
        TextView planExpiredTimeView = (TextView) findViewById(R.id.plan_expired_time_message);
        // Orders are scanned in the list's own order and the loop stops at the first match, so
        // with several matching orders only the earliest one listed sets the period.
        Iterator orderIterator = this.billingManager.getOrders().iterator();
        // first active "pro.sub" subscription order, or null
        Object activeOrder = null;
        while (orderIterator.hasNext()) {
            Object element = orderIterator.next();
            Order candidate = (Order) element;
            boolean isSubscription = candidate.isActive() && StringsKt.y(candidate.getProductId(), "pro.sub", false, 2, (Object) null);
            if (isSubscription) {
                activeOrder = element;
                break;
            }
        }

        Order order = (Order) activeOrder;
        if (order != null) {
            Object matchingProduct = null;
            for (Object element : this.billingManager.getProducts()) {
                Product candidate = (Product) element;
                if (Intrinsics.areEqual(candidate.getId(), order.getProductId())) {
                    matchingProduct = element;
                    break;
                }
            }

            Product plan = (Product) matchingProduct;
            if (plan != null) {
                // The text is the period count, a space and the unit's name string; a count of 1
                // with a unit named "year" gives "1 year". With no matching order or product,
                // plan_period keeps its layout text.
                planPeriodView.setText(plan.getPeriodCount() + " " + getString(plan.getPeriodUnit().getNameRes()));
            }
        }

        Subscription subscription = this.billingManager.getSubscription();
        // Date reads getExpiryTime as epoch milliseconds and formats it in the default locale's
        // date style. Without a subscription the view is hidden, but INVISIBLE keeps its space in
        // the layout.
        if (subscription != null)
            planExpiredTimeView.setText(DateFormat.getDateInstance().format(new Date(subscription.getExpiryTime())));
        else {
            Intrinsics.e(planExpiredTimeView, "planExpiredTimeView");
            planExpiredTimeView.setVisibility(View.INVISIBLE);
        }

        RecyclerView privilegesView = (RecyclerView) findViewById(R.id.privileges);
        PrivilegeAdapter adapter = new PrivilegeAdapter(false);
        privilegesView.setAdapter((RecyclerView.Adapter) adapter);
        Context context = privilegesView.getContext();
        privilegesView.setLayoutManager(new LinearLayoutManager(context));
        Context context2 = privilegesView.getContext();
        Intrinsics.e(context2, "privilegesView.context");
        privilegesView.addItemDecoration(new SpacingDecoration(context2, 0, 16, false, false, 24, null));
        adapter.setItems(getPrivileges());
        findViewById(R.id.canceling).setOnClickListener(v -> {
            onCancelClicked(this, v);
        });
    }
}
