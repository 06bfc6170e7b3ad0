/*
 * Dialog that unlocks a feature in exchange for watching a rewarded video ad, with the Integer
 * data choosing template, batch or download. Pressing the watch button loads the REWARD_VIDEO
 * placement through AdLoader and shows it once loaded; the reward applies the unlock, and a load
 * or render failure still grants it through grantUnlock. From that press on, any dismissal
 * destroys the placement. Only DOWNLOAD_UNLOCK reports the reward through the OnRewardedListener.
 */
package com.zenrivo.watermark.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StyleRes;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.utility.AsynchronousHandler;
import com.zenrivo.watermark.utility.PreferenceUtil;
import com.welnedor.adlib.AdLoader;
import com.welnedor.adlib.source.Placement;

import java.util.Locale;

public class UnlockDialog extends BaseDialog<Integer> implements View.OnClickListener {
    public static final String TAG = "UnlockDialog";
    /**
     * Values for data; initViews compares against the literal 0 for TEMPLATE_UNLOCK.
     */
    public static final int TEMPLATE_UNLOCK = 0;
    public static final int BATCH_UNLOCK = 1;
    public static final int DOWNLOAD_UNLOCK = 2;

    public TextView watchButton;
    public Locale currentLocale;
    public OnRewardedListener rewardedListener;

    public UnlockDialog(Activity activity, Integer type) {
        super(activity, type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_unlock;
    }

    @StyleRes
    @Override
    public int getThemeId() {
        return R.style.RemindDialog_Unlock;
    }

    /**
     * Clears the window background, sets the width to the dialog_width pixel size, and lets back
     * or an outside tap cancel the dialog.
     */
    @Override
    public void setupWindow() {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_width);
        window.setAttributes(attributes);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void initViews(View decorView) {
        TextView title = decorView.findViewById(R.id.tv_title);
        TextView content = decorView.findViewById(R.id.tv_content);

        // Configuration.getLocales() exists from API 24 (N); older versions read the locale field
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = activity.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = activity.getResources().getConfiguration().locale;
        }

        // Chinese locales get a format string filled with the "watch" label, plus 50 for batch and
        // download; other locales get fixed text. DOWNLOAD_UNLOCK sets no title, so it keeps the
        // layout's text.
        if (data == 0) {
            title.setText(R.string.dialog_title_tp);
            if (currentLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                String contentText = WApplication.get().getString(R.string.dialog_content_tp_ad_f);
                content.setText(String.format(contentText, WApplication.get().getString(R.string.watch)));
            } else {
                content.setText(WApplication.get().getString(R.string.dialog_content_tp_ad));
            }
        } else if (data == BATCH_UNLOCK) {
            title.setText(R.string.dialog_title_batch);
            if (currentLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                String contentText = WApplication.get().getString(R.string.dialog_content_batch_ad_f);
                content.setText(String.format(contentText, WApplication.get().getString(R.string.watch), 50));
            } else {
                content.setText(WApplication.get().getString(R.string.dialog_content_batch_ad));
            }
        } else if (data == DOWNLOAD_UNLOCK) {
            if (currentLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                String contentText = WApplication.get().getString(R.string.dialog_content_download_f);
                content.setText(String.format(contentText, WApplication.get().getString(R.string.watch), 50));
            } else {
                content.setText(WApplication.get().getString(R.string.dialog_content_download_ad));
            }
        }

        this.watchButton = decorView.findViewById(R.id.tv_watch);
        // The button starts enabled because onClick disables it while the ad loads.
        this.watchButton.setEnabled(true);
        this.watchButton.setText(R.string.go);
        this.watchButton.setOnClickListener(this);
    }

    // Unlocks anyway when the ad could not be loaded or shown
    public final void grantUnlock() {
        // Batch gets a count of 50 in memory; every other type, download included, sets the
        // template flag. Unlike onRewarded, nothing is written to PreferenceUtil and the rewarded
        // listener is not called, and the toast says the ad failed to load.
        dismiss();

        if (data == BATCH_UNLOCK) {
            LocalImageModel.getInstance(activity).batchCount = 50;
        } else {
            TemplateData.tpHadUnlocked = true;
        }
        AsynchronousHandler.handlerMainThread().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.ad_failed_to_load, Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_watch) {
            // Disabled so another tap cannot start a second load while this one is pending.
            watchButton.setEnabled(false);
            watchButton.setText(R.string.loading_and_wait);

            // When the activity is finishing nothing is loaded and the button stays disabled.
            if (null != activity && !activity.isFinishing()) {
                // Set only on this tap, so dismissing before it leaves AdLoader alone; afterwards
                // every dismissal, whether from the reward, a failure or the user, destroys the
                // REWARD_VIDEO placement.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AdLoader.singleton().destroy(activity, new Placement[]{Placement.REWARD_VIDEO});
                    }
                });
                AdLoader.singleton().load(activity, new AdLoader.SimpleAdListener() {
                    @Override
                    public void onLoaded() {
                        // The ad is shown as soon as it loads; the dialog closes only through the
                        // reward or failure callbacks or the user.
                        AdLoader.singleton().show(activity, Placement.REWARD_VIDEO, null);
                    }

                    @Override
                    public void onRewarded() {
                        // Dismissing here also fires the dismiss listener, which destroys the
                        // placement.
                        UnlockDialog.this.dismiss();

                        int message = 0;
                        // Batch saves its unlock and sets a count of 50; download only calls the
                        // listener when one is set; template saves its unlock and sets the
                        // in-memory flag.
                        if (data == BATCH_UNLOCK) {
                            message = R.string.share_unlock_batch;
                            PreferenceUtil.get().setBatchUnLock(true);
                            LocalImageModel.getInstance(activity).batchCount = 50;
                        } else {
                            // TEMPLATE_UNLOCK
                            //  DOWNLOAD_UNLOCK
                            if (data == DOWNLOAD_UNLOCK) {
                                message = R.string.share_unlock_download_template;
                                if (rewardedListener != null) {
                                    rewardedListener.onRewarded();
                                }
                            } else {
                                PreferenceUtil.get().setTemplateUnLock(true);
                                TemplateData.tpHadUnlocked = true;
                                message = R.string.share_unlock_template;
                            }
                        }

                        final int finalMessage = message;
                        // The toast is posted through the main-thread handler instead of being
                        // shown straight from the ad callback.
                        AsynchronousHandler.handlerMainThread().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, finalMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailure() {
                        grantUnlock();
                    }

                    @Override
                    public void onRenderFailure(View view) {
                        grantUnlock();
                    }
                }, Placement.REWARD_VIDEO);
            }
        }
    }

    /**
     * Returns this so it can be chained after the constructor; the listener is called only for
     * DOWNLOAD_UNLOCK rewards.
     */
    public UnlockDialog setOnRewardedListener(OnRewardedListener listener) {
        this.rewardedListener = listener;
        return this;
    }

    public interface OnRewardedListener {
        /**
         * Fired when the rewarded video ad grants its reward.
         */
        void onRewarded();
    }
}
