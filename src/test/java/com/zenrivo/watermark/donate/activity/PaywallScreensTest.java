package com.zenrivo.watermark.donate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ads.LayoutIds;
import app.billing.AdFreeChecker;
import app.upgrade.UpgradeDialog;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.view.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PaywallScreensTest {

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startUpPaywallListsThePlansInItsPriceDialogAndHoldsTheUserOnBack() {
        SplashSubActivity activity = Robolectric.buildActivity(SplashSubActivity.class,
                new Intent().putExtra("is_goto_Main", true)).setup().get();
        idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("[Lifetime: --]"));

        activity.findViewById(LayoutIds.titleText).performClick();
        idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("PriceDialogFragment");
        assertTrue(dialog instanceof UpgradeDialog);
        String plans = texts(dialog.requireView());
        // the yearly offer is on: the lifetime plan is left out of the grid
        assertTrue(plans, plans.contains("[12 months]") && !plans.contains("[Lifetime]"));

        activity.onBackPressed();
        idle();
        Dialog keep = ShadowDialog.getLatestDialog();
        assertTrue(keep.isShowing());
        assertTrue(texts(keep.getWindow().getDecorView()).contains("[Lifetime: --]"));
        keep.findViewById(R.id.icon).performClick();
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mySubscriptionSendsTheUserToTheStoresSubscriptionPage() {
        DonateManagementActivity activity = Robolectric.buildActivity(DonateManagementActivity.class).setup().get();
        idle();
        activity.findViewById(LayoutIds.manageButton).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("[Keep Pro]"));
        dialog.findViewById(LayoutIds.dialogConfirmButton).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", store.getDataString());
    }

    @Test
    public void inAppPaywallOpensWithThePlansAndItsKeepDialogClosesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdFreeChecker.openPaywall(host, "test");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DonateActivity.class.getName(), opened.getComponent().getClassName());

        DonateActivity paywall = Robolectric.buildActivity(DonateActivity.class, opened).setup().get();
        idle();
        String shown = texts(paywall.getWindow().getDecorView());
        // the lifetime product is offered in the keep dialog, not in the grid
        assertTrue(shown, shown.contains("[1 month]") && !shown.contains("[Lifetime]"));

        paywall.onBackPressed();
        idle();
        Dialog keep = ShadowDialog.getLatestDialog();
        assertNotNull(keep);
        keep.findViewById(R.id.icon).performClick();
        idle();
        assertTrue(paywall.isFinishing());
    }
}
