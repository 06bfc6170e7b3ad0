package com.zenrivo.watermark.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mibezo.ratelib.RateDialogActivity;
import com.welnedor.feedback.FeedbackManager;
import com.welnedor.feedback.activity.FeedbackActivity;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.donate.activity.DonateActivity;
import com.zenrivo.watermark.view.activity.TranslateHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: each row opens its screen; feedback goes to the server that the app's start set up. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentActTest {

    private static String opened(SettingFragmentAct settings, int row) {
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingFragmentAct settings = Robolectric.buildActivity(SettingFragmentAct.class).setup().get();
        assertEquals(PhotoDefinitionAct.class.getName(), opened(settings, R.id.rl_item_1));
        assertEquals(FeedbackActivity.class.getName(), opened(settings, R.id.rl_item_5));
        assertEquals(settings.getString(R.string.feedback_server_url), FeedbackManager.getInstance().getBasicUrl());
        assertEquals(RateDialogActivity.class.getName(), opened(settings, R.id.rate));
        assertEquals(TranslateHelperActivity.class.getName(), opened(settings, R.id.translate));
        assertEquals(DonateActivity.class.getName(), opened(settings, R.id.donate));
    }
}
