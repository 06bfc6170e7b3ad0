/*
 * Shows the splash ad image from an AdJson extra, with a skip label that counts down from
 * COUNTDOWN_SECONDS. A Timer fires every second on its own thread and reports through the Handler.
 * The Handler then updates the label on the main thread or, once the count has reached zero, opens
 * MainFragmentAct. Tapping the image opens AdActivity for the ad with the main page as its
 * destination, and tapping skip goes straight to the main page. Both taps stop the timer first, so
 * the countdown cannot open the main page a second time.
 */
package com.zenrivo.watermark.activity.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.ImageOptions;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.activity.MainFragmentAct;
import com.zenrivo.watermark.json.AdJson;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开机广告页面
 * 
 */
public class AdSplashActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "AdSplashActivity";

    public static final String EXTRA_AD_JSON = "ad_json";

    /**
     * The first timer run is immediate. With 3, onCreate shows 3, that first run drops the label
     * to 2, later runs show 1 and then 0, and the run at about three seconds sends MSG_FINISH.
     */
    public static final int COUNTDOWN_SECONDS = 3;

    public static final int MSG_FINISH = 0;

    public static final int MSG_TICK = 1;

    private ImageView adImage;

    private TextView skipButton;

    private AdJson adJson;

    private int countdown = COUNTDOWN_SECONDS;

    private Timer timer;

    /**
     * Timer runs happen off the main thread, so they only send messages, and the views are changed
     * here in handleMessage.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FINISH) {
                goToMain();
            } else if (msg.what == MSG_TICK) {
                // The Handler reads countdown when the message is handled rather than carrying the
                // value in the message.
                updateSkipText(countdown);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_splash);

        ImageOptions options = new ImageOptions.Builder().setDefaultImage(WApplication.getInstance().defaultImage)
                .setEmptyUriImage(0).setFailImage(0).setLoadingImage(0).build();

        adJson = (AdJson) getIntent().getSerializableExtra(EXTRA_AD_JSON);

        adImage = (ImageView) findViewById(R.id.iv_ad_img);
        skipButton = (TextView) findViewById(R.id.tv_skip);

        WApplication.imageLoader.displayImage(adJson.getImages(), adImage, options);

        updateSkipText(countdown);
        adImage.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (countdown <= 0) {
                    handler.sendEmptyMessage(MSG_FINISH);
                    // cancel stops this task right after MSG_FINISH is sent, so the finish message
                    // goes out only once.
                    cancel();
                } else {
                    countdown--;
                    handler.sendEmptyMessage(MSG_TICK);
                }

            }
        }, 0, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    private void updateSkipText(int current) {
        String temp = getResources().getString(R.string.tx_skip);
        // The tx_skip string carries a $time$ placeholder that is replaced with the seconds left.
        temp = temp.replace("$time$", current + "");
        skipButton.setText(temp);
    }

    private void goToMain() {
        startActivity(new Intent(this, MainFragmentAct.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_ad_img:
            MobclickAgent.onEvent(this, "ad_splash");
            timer.cancel();
            Intent intent = new Intent(this, AdActivity.class);
            intent.putExtra(AdActivity.EXTRA_AD_JSON, adJson);
            // NAVIGATE_TO_MAIN makes AdActivity open the main page when it is closed by back, so
            // the user still lands there after viewing the ad.
            intent.putExtra(AdActivity.EXTRA_GO_TO, AdActivity.NAVIGATE_TO_MAIN);
            startActivity(intent);
            // finish drops the splash from the back stack, so leaving AdActivity does not come
            // back to the countdown.
            finish();
            break;
        case R.id.tv_skip:
            // 停止倒计时，避免再次跳转到主页面
            timer.cancel();
            goToMain();
            break;

        default:
            break;
        }

    }
}
