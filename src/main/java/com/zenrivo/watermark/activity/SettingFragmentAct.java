/*
 * Shows the settings screen and keeps its controls in step with stored preferences. onCreate
 * inflates the layout, installs the toolbar, looks up the rows and switches, and then wires the
 * listeners and loads the current values. onResume reads the photo definition again, so a choice
 * made in PhotoDefinitionAct shows when the user comes back. All row taps go through the one
 * onClick, keyed by view id. A tap either opens another screen or flips a switch, and the switches
 * write to PreferenceUtil only through their checked-change listeners.
 */
package com.zenrivo.watermark.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zenrivo.watermark.FlavorConstantsKt;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.RateManager;
import com.zenrivo.watermark.UriHelper;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.donate.Donate;
import com.zenrivo.watermark.ui.SwitchButton;
import com.zenrivo.watermark.utility.PreferenceUtil;
import com.zenrivo.watermark.utility.Utility;
import com.zenrivo.watermark.view.activity.TranslateHelperActivity;
import com.welnedor.feedback.FeedbackManager;

public class SettingFragmentAct extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SettingFragmentAct";
    /**
     * Set to this activity in onCreate, before any method below uses it for intents or resources.
     */
    public Context context;
    public RelativeLayout photoDefinitionRow, saveSwitchRow, userHistoryRow, upgradeRow, feedbackRow;
    public TextView versionText, photoDefinitionText;
    public ImageView redPointImage;
    public SwitchButton saveSwitch, userHistorySwitch;

    @Override
    public String getScreenName() {
        return "settingFACT";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.fg_setting);
        // Views must be bound before setupListeners runs, because its first refresh and its
        // listener calls use the fields that bindViews fills.
        setupToolbar();
        bindViews();
        setupListeners();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        // Returning true consumes the toolbar up arrow, so the superclass does not handle the same
        // item again.
        if (i == android.R.id.home) {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a definition picked in PhotoDefinitionAct is
        // shown without rebuilding the activity.
        refreshPhotoDefinitionText();
        refreshSettings();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.rl_item_1) {
            Intent intent = new Intent(context, PhotoDefinitionAct.class);
            this.context.startActivity(intent);
            // Slides the new screen in from the right while this one slides out to the left.
            this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);

        } else if (id == R.id.rl_item_2) {

            // Tapping anywhere on the row flips its switch; the stored preference is written by
            // the listener attached in setupListeners, not here.
            saveSwitch.setChecked(!saveSwitch.isChecked());

        } else if (id == R.id.rl_item_3) {
            userHistorySwitch.setChecked(!userHistorySwitch.isChecked());

        } else if (id == R.id.rl_item_6) {
            WebActivity.toThere(this, "隐私政策", FlavorConstantsKt.getPrivacyPolicyUrl(Utility.getLocale().getLanguage(), false));
        } else if (id == R.id.rl_item_4) {

            openUpgrade();

        } else if (id == R.id.rl_item_5) {

            openFeedback();

        } else if (id == R.id.donate) {

            Donate.start(this, "settings:donate");

        } else if (id == R.id.rate) {

            RateManager.showRateDialogNow(this);

        } else if (id == R.id.translate) {

            startActivity(new Intent(context, TranslateHelperActivity.class));

        }
    }

    public final void openFeedback() {
        FeedbackManager.getInstance().openFeedbackPage(this);
    }

    public final void bindViews() {
        findViewById(R.id.donate).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.translate).setOnClickListener(this);
        photoDefinitionRow = (RelativeLayout) findViewById(R.id.rl_item_1);
        saveSwitchRow = (RelativeLayout) findViewById(R.id.rl_item_2);
        userHistoryRow = (RelativeLayout) findViewById(R.id.rl_item_3);
        upgradeRow = (RelativeLayout) findViewById(R.id.rl_item_4);
        feedbackRow = (RelativeLayout) findViewById(R.id.rl_item_5);
        // Looked up but not used again by this class.
        redPointImage = (ImageView) findViewById(R.id.img_red_point);
        versionText = (TextView) findViewById(R.id.version_tv);
        saveSwitch = (SwitchButton) findViewById(R.id.switch_save);
        userHistorySwitch = (SwitchButton) findViewById(R.id.switch_user_history);
        photoDefinitionText = (TextView) findViewById(R.id.ph_df_tv);

        // This row is hidden at bind time, and no click listener is attached to it.
        findViewById(R.id.rl_item_6).setVisibility(View.GONE);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // With no support action bar, the up arrow and the title are simply left unset.
        if (actionBar == null) return;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.text_menu_setting);
    }

    public final void refreshSettings() {
    }

    /**
     * 刷新照片清晰度显示文本
     */
    public final void refreshPhotoDefinitionText() {
        // The stored level picks the label, for example 2 shows text_setting_photo_hight and 0
        // shows text_setting_photo_normal.
        int phDfContent = PreferenceUtil.get().getPhotoDefinition();
        switch (phDfContent) {
            case 0:
                photoDefinitionText.setText(context.getResources().getString(R.string.text_setting_photo_normal));
                break;
            case 1:
                photoDefinitionText.setText(context.getResources().getString(R.string.text_setting_photo_general));
                break;
            case 2:
                photoDefinitionText.setText(context.getResources().getString(R.string.text_setting_photo_hight));
                break;
            // Any value outside 0 to 2 leaves whatever text the view already holds.
            default:
                break;
        }
    }

    public final void setupListeners() {
        refreshPhotoDefinitionText();

        photoDefinitionRow.setOnClickListener(this);
        saveSwitchRow.setOnClickListener(this);
        userHistoryRow.setOnClickListener(this);
        // The upgrade row is hidden and given no listener, unlike the other rows.
        upgradeRow.setVisibility(View.GONE);
        feedbackRow.setOnClickListener(this);


        versionText.setText("V" + WApplication.versionName());

        // The switch shows the inverse of the stored flag, so a stored true appears switched off.
        // Setting the state before attaching the listener keeps this initial sync from writing the
        // value back.
        saveSwitch.setChecked(!PreferenceUtil.get().isSaveAsCarmera());
        saveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the inverse of the switch again, so the stored flag and the switch always
                // stay opposite; SharePhotoActivity reads this flag to decide on automatic gallery
                // saving.
                PreferenceUtil.get().setSaveAsCarmera(!isChecked);
            }
        });


        // Same inverted mapping as the save switch: checked means the last template is not
        // remembered.
        userHistorySwitch.setChecked(!PreferenceUtil.get().isRememberLastTemplate());
        userHistorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceUtil.get().setRememberLastTemplate(!isChecked);
            }
        });
    }

    public final void openUpgrade() {
        UriHelper.upgrade(this, true);
    }
}
