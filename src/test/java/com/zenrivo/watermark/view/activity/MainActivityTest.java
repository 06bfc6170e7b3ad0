package com.zenrivo.watermark.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.billing.AdFreeChecker;
import ui.nativead.BannerAdView;
import com.zenrivo.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start(boolean adFree) {
        AdFreeChecker.updateState(adFree, System.currentTimeMillis());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private String opened(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        MainActivity activity = start(true);
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());

        String pkg = "com.zenrivo.watermark.view.activity.";
        assertEquals(pkg + "CameraActivity", opened(activity, R.id.main_camera));
        assertEquals(pkg + "WaterMarkModelActivity", opened(activity, R.id.main_watermark));
        assertEquals(pkg + "SelectPhonePicActivity", opened(activity, R.id.main_edit));
        assertEquals(pkg + "MpictureActivity", opened(activity, R.id.main_pictures));
        assertEquals("com.zenrivo.watermark.activity.SettingFragmentAct", opened(activity, R.id.setting));
        activity.findViewById(R.id.main_pro).performClick();
        Intent paywall = shadowOf(activity).getNextStartedActivity();
        assertEquals("mainPage", paywall.getStringExtra("from"));
    }

    @Test
    public void bannerShowsWhenNotAdFree() {
        MainActivity activity = start(false);
        View banner = activity.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getLayoutParams().height > 0);
        ViewGroup container = (ViewGroup) banner;
        assertTrue(container.getChildAt(0) instanceof BannerAdView);
        assertEquals("Watermark Camera Pro",
                ((TextView) container.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void secondBackLeavesToHome() {
        MainActivity activity = start(true);
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
