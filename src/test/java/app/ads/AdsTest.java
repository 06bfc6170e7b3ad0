package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welnedor.mediation.sdk.util.distribution.MediationAdapter;
import com.welnedor.mediation.sdk.util.distribution.MediationAds;
import com.welnedor.mediation.sdk.util.distribution.SimpleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.billing.AdFreeChecker;
import app.camera.AdTracker;
import app.core2.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Waits for the placements that the app's start reads from the asset mediation.json on a worker thread. */
    private static void awaitMediation() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && !MediationAds.isInitialized(); i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placementsFromTheAssetLoadWithNoFillAndAdFreeShowsNothing() throws Exception {
        awaitMediation();
        assertTrue(AdHelper.isInitialized());
        assertTrue(MediationAds.has(AppConfig.AppConfigValues.getSplashAdId()));
        assertTrue(MediationAds.has(AppConfig.AppConfigValues.getInterstitialAdA()));
        assertTrue(MediationAds.has(AppConfig.AppConfigValues.getNativeAdA()));
        assertFalse(MediationAds.has("not_in_mediation_json"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String pid = AppConfig.AppConfigValues.getInterstitialAdA();
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onLoadFailure(int errorCode, String errMsg) {
                events.add("load failure");
            }

            @Override
            public void onLoadSuccess(MediationAdapter adapter) {
                events.add("load success");
            }

            @Override
            public void onShowFailure(MediationAdapter adapter, String errMsg) {
                events.add("show failure: " + errMsg);
            }

            @Override
            public void onShowSuccess(MediationAdapter adapter) {
                events.add("show success");
            }
        };
        AdHelper.loadAdWithCallback(activity, pid, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("load failure"), events);
        assertFalse(AdHelper.isLoaded(pid));

        events.clear();
        AdFreeChecker.updateState(true, System.currentTimeMillis());
        assertFalse(AdHelper.canShow(pid));
        AdHelper.showAd(activity, new FrameLayout(activity), pid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("show failure"));
    }

    @Test
    public void remoteSettingShowsEveryNthPageViewOrNever() throws Exception {
        awaitMediation();
        String key = AppConfig.AppConfigValues.getNativeAdA();
        // "<max shows per day>,<show every N page views>": no daily cap, every second page view
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(key, "-1,2"));
        AdTracker tracker = AdTracker.getInstance();

        assertTrue(AdHelper.canShow(key));
        tracker.incrementViewCount(key);
        assertFalse(AdHelper.canShow(key));
        tracker.incrementViewCount(key);
        assertTrue(AdHelper.canShow(key));

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(key, "0,1"));
        assertFalse(AdHelper.canShow(key));
    }
}
