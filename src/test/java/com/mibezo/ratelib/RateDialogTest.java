package com.mibezo.ratelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.welnedor.feedback.FeedbackManager;
import com.welnedor.feedback.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /** Opens the dialog the way the app's rate prompt does, with feedback as the callback. */
    private RateDialogActivity openDialog(Activity host) {
        FeedbackManager.getInstance().setup(host, "http://127.0.0.1:1", "test_app", "user-1",
                Locale.US, "googleplay", 1, "1.0");
        RateHelper.getInstance().showRateDialogNow(host, true,
                () -> FeedbackManager.getInstance().openFeedbackPage(host), 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(RateDialogActivity.class, intent).setup().get();
    }

    private static void tapStar(RateDialogActivity dialog, int stars) {
        ViewGroup bar = dialog.findViewById(R.id.rate_bar);
        bar.getChildAt(stars - 1).performClick();
    }

    @Test
    public void fiveStarsOpenTheStore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialogActivity dialog = openDialog(host);
        tapStar(dialog, 5);

        assertTrue(dialog.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void fewerStarsLeadToFeedback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialogActivity dialog = openDialog(host);
        tapStar(dialog, 2);

        View submit = dialog.findViewById(R.id.rate_submit);
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();

        assertTrue(dialog.isFinishing());
        Intent feedback = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
    }
}
