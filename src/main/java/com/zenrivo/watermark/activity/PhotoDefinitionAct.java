/*
 * Lets the user pick one of three photo definitions, shown as rows, and marks the current one with
 * a check image. The choice is stored as an index through PreferenceUtil. onCreate reads the saved
 * index and shows its mark. A tap on a row sets the index, moves the mark, saves the value and
 * closes the screen with a slide animation. The back key and the toolbar up arrow close the screen
 * the same way.
 */
package com.zenrivo.watermark.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.utility.PreferenceUtil;

public class PhotoDefinitionAct extends BaseActivity implements View.OnClickListener {

    /**
     * Index of the chosen row: 0, 1 or 2, matching rl_item_1..3 and img_selected_1..3. This is the
     * value written to and read from PreferenceUtil.
     */
    public int selectedDefinition = 0;

    public RelativeLayout optionLayout1, optionLayout2, optionLayout3 = null;
    public ImageView selectedImage1, selectedImage2, selectedImage3 = null;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of a back press starts the animated finish, and the event is
        // still passed on to the superclass afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finishWithTransition();
        }
        return super.dispatchKeyEvent(event);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // A click from any other view leaves the previous index in place, but that index is still
        // saved and the screen still closes.
        switch (v.getId()) {
        case R.id.rl_item_1:
            selectedDefinition = 0;
            break;
        case R.id.rl_item_2:
            selectedDefinition = 1;
            break;
        case R.id.rl_item_3:
            selectedDefinition = 2;
            break;
        default:
            break;
        }
        // There is no confirm step: each tap persists the choice at once and closes the screen.
        this.updateSelectedImage();
        PreferenceUtil.get().setPhotoDefinition(selectedDefinition);
        this.finishWithTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with WApplication here and removed again in onDestroy, so the two calls stay
        // paired over the activity's life.
        WApplication.get().addActivity(this);

        this.setContentView(R.layout.photo_definition);

        this.initToolbar();
        // initViews must run before updateSelectedImage below, because that method dereferences
        // the three image fields it assigns.
        this.initViews();

        this.selectedDefinition = PreferenceUtil.get().getPhotoDefinition();

        this.updateSelectedImage();
    }

    @Override
    public void onDestroy() {
        WApplication.get().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        return "photoDefinitionFACT";
    }

    /**
     * finish activity with transition
     */
    public final void finishWithTransition() {
        finish();
        // Called right after finish so the closing screen uses the slide animations rather than
        // the default transition.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    public final void initViews() {
        this.optionLayout1 = (RelativeLayout) this.findViewById(R.id.rl_item_1);
        this.optionLayout2 = (RelativeLayout) this.findViewById(R.id.rl_item_2);
        this.optionLayout3 = (RelativeLayout) this.findViewById(R.id.rl_item_3);
        this.selectedImage1 = (ImageView) this.findViewById(R.id.img_selected_1);
        this.selectedImage2 = (ImageView) this.findViewById(R.id.img_selected_2);
        this.selectedImage3 = (ImageView) this.findViewById(R.id.img_selected_3);

        // All three rows share this activity as their listener, and onClick tells them apart by
        // view id.
        this.optionLayout1.setOnClickListener(this);
        this.optionLayout2.setOnClickListener(this);
        this.optionLayout3.setOnClickListener(this);
    }

    public final void initToolbar() {
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        // With no action bar attached, the up arrow and title setup is skipped entirely.
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle(R.string.text_setting_1);
    }

    /**
     * Shows the check mark of the selected definition only.
     */
    public final void updateSelectedImage() {
        this.selectedImage1.setVisibility(View.GONE);
        this.selectedImage2.setVisibility(View.GONE);
        this.selectedImage3.setVisibility(View.GONE);
        // Every mark is hidden first so that exactly one is visible for indexes 0 to 2. Any other
        // stored value leaves all three hidden.
        switch (this.selectedDefinition) {
        case 0:
            this.selectedImage1.setVisibility(View.VISIBLE);
            break;
        case 1:
            this.selectedImage2.setVisibility(View.VISIBLE);
            break;
        case 2:
            this.selectedImage3.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
}
