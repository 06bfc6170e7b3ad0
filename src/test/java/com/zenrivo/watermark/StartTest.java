package com.zenrivo.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenrivo.watermark.donate.activity.SplashSubActivity;
import com.zenrivo.watermark.view.activity.LaunchActivity;
import com.zenrivo.watermark.view.activity.SplashGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String launched(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void guideShowsOnTheFirstRunOnlyAndLeadsToThePaywall() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MarkApplication);

        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(SplashGuideActivity.class.getName(), launched(first));

        SplashGuideActivity guide = Robolectric.buildActivity(SplashGuideActivity.class).setup().get();
        for (int page = 0; page < 3; page++) {
            guide.binding.bottomLayout.performClick();
        }
        assertEquals(SplashSubActivity.class.getName(), launched(guide));
        assertTrue(guide.isFinishing());

        LaunchActivity next = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(SplashSubActivity.class.getName(), launched(next));
    }
}
