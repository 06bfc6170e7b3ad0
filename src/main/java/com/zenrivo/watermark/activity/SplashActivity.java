/*
 * Runs the launch screen. It initialises the SDKs, loads a splash ad and then moves on to
 * MainFragmentAct. A timer starting at 4000 ms drives proceedRunnable, which either shows the
 * loaded ad inside splashGroup or navigates. An earlier ad load moves the timer forward, but not
 * before 1500 ms from start. Pause and stop state change the timing, and every exit path goes
 * through navigateToMain, which launches only once.
 */
package com.zenrivo.watermark.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.helper.InitHelper;
import com.zenrivo.watermark.utility.SPUtil;
import com.welnedor.adlib.AdLoader;
import com.welnedor.adlib.source.Placement;
import com.welnedor.common.util.DevUtil;
import com.welnedor.feedback.FeedbackManager;

import java.util.Locale;

import kotlin.Unit;

public class SplashActivity extends BaseActivity implements AdLoader.AdListener {
    public boolean initDone;
    public boolean paused;
    public boolean stopped;
    public long startTime;
    /**
     * Milliseconds left on the timer; reduced on each pause and used to reschedule on resume.
     */
    public long remainingDelay;
    public boolean launched;
    /**
     * Volatile, so a write made from the ad callback is seen when proceedRunnable reads it.
     */
    public volatile boolean adLoaded;
    public Handler handler5 = new Handler();
    public Runnable proceedRunnable = new Runnable() {
        @Override
        public void run() {
            if (adLoaded) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A false return means the ad could not be shown, so the app moves on; after a
                // successful show, onClosed continues the flow.
                if (!AdLoader.singleton().show(SplashActivity.this, Placement.SPLASH, splashGroup, layoutParams)) {
                    navigateToMain();
                }
            } else {
                navigateToMain();
            }
        }
    };
    public FrameLayout splashGroup;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        initDone = false;

        initSdkAndAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AdLoader.singleton().destroy(this, false, Placement.SPLASH);
    }

    public static Unit openWebPage(Context context, String pageType, String title, String privacyUrl) {
        WebActivity.toThere(context, title, privacyUrl);
        return null;
    }

    /**
     * Left empty, so the back key is ignored while the splash is up.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClicked() {

    }

    @Override
    public void onClosed(ViewParent adView) {
        // After onStop, onResume takes care of navigating instead.
        if (!stopped) {
            navigateToMain();
        }
    }

    @Override
    public void onLoaded() {
        // Starts preloading the home placement as soon as the splash ad has loaded.
        AdLoader.singleton().load(this, Placement.HOME);
        adLoaded = true;
        // While paused, the timer has been cancelled, and onResume reposts it.
        if (paused) {
            return;
        }
        long passed = System.currentTimeMillis() - startTime;
        long controlledDelay = 1500;
        // Aims for 1500 ms after start. For example, a load at 600 ms gives 900 and reschedules; a
        // load at 2000 ms gives -500 and runs now; a load at 2600 ms gives -1100, so the original
        // 4000 ms timer still fires.
        long delay = controlledDelay - passed;

        if (delay > 0) {
            handler5.removeCallbacks(proceedRunnable);
            handler5.postDelayed(proceedRunnable, delay);
        } else if (delay > -1000) {
            handler5.removeCallbacks(proceedRunnable);
            handler5.post(proceedRunnable);
        }
    }

    @Override
    public void onLoadFailure() {
    }

    @Override
    public void onPause() {
        super.onPause();

        if (initDone) {
            paused = true;
            long passedTime = System.currentTimeMillis() - startTime;
            // Example: a pause at 1000 ms leaves 3000 ms, which onResume schedules again.
            remainingDelay -= passedTime;
            handler5.removeCallbacks(proceedRunnable);
        }
    }

    @Override
    public void onRenderFailure(View adView) {

    }

    @Override
    public void onRenderSuccess(View adView, float width, float height) {
    }

    @Override
    public void onResume() {
        if (initDone) {
            if (stopped) {
                adLoaded = true;
                // When returning after a stop, the ad is skipped and the app goes straight to the
                // main screen.
                navigateToMain();
            } else if (paused) {
                paused = false;
                handler5.postDelayed(proceedRunnable, remainingDelay);
                // Resetting startTime makes the next pause subtract only the time since this
                // resume.
                startTime = System.currentTimeMillis();
            }
        }
        super.onResume();
    }

    @Override
    public void onRewarded() {

    }

    @Override
    public void onShow(View adView) {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (initDone) {
            stopped = true;
        }
    }

    private Unit closeApp() {
        finish();
        return null;
    }

    private Unit onPrivacyAccepted() {
        // Records that the privacy notice was shown, then runs the same start-up path as onCreate.
        SPUtil.getInstance().privacyShown();

        initSdkAndAds();
        return null;
    }

    public final void initSdkAndAds() {
        new InitHelper().init();

        splashGroup = (FrameLayout) findViewById(R.id.splashGroup);
        AdLoader.singleton().load(this, splashGroup, this, Placement.SPLASH);
        startTime = System.currentTimeMillis();
        remainingDelay = 4000;
        // The fallback deadline: proceedRunnable runs after 4000 ms even if the ad never reports
        // loaded.
        handler5.postDelayed(proceedRunnable, remainingDelay);

        // Set after the timer is scheduled; the lifecycle handlers above ignore pause, stop and
        // resume until then.
        initDone = true;

        FeedbackManager.getInstance().setup(
                this,
                getString(R.string.feedback_server_url),
                "FEEDBACK_APP_ID",
                DevUtil.getDeviceId(this),
                Locale.getDefault(),
                "googleplay",
                WApplication.getVersionCode(),
                WApplication.versionName()
        );
    }

    public final void navigateToMain() {
        // The timer, onClosed and onResume can all call this, so the flag makes sure the main
        // screen starts only once.
        if (launched) {
            return;
        }

        final Intent intent = new Intent(SplashActivity.this, MainFragmentAct.class);
        startActivity(intent);
        finish();
        launched = true;
    }
}
