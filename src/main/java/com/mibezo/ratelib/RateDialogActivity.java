/*
 * Shows a star rating screen with an emoji, a title and a submit button, and ends either with a
 * feedback finish or with a trip to the app store. XRatingBar changes arrive in onRatingChanged,
 * which updates the image and text. For a rating the user chose, it stores that rating in the
 * submit button's tag, and five stars from the user go straight to openStoreAndFinish. Pressing
 * submit reads the tag back and calls finishWithRating. Both exits close the activity and report
 * the rating through RateHelper, and the store path also writes its timestamps to SPUtil
 * preferences.
 */
package com.mibezo.ratelib;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.mibezo.ratelib.view.XRatingBar;

import java.util.Locale;

import com.mibezo.ratelib.utils.SPUtil;

import rom.Rom;

public class RateDialogActivity extends AppCompatActivity implements XRatingBar.OnRatingBarChangeListener {

    private ImageView ratingImage;
    private TextView ratingText;
    private Button submitButton;

    /**
     * Reached from the submit button, so rating is the value onRatingChanged last stored in its
     * tag.
     */
    private void finishWithRating(int rating) {
        RateHelper.getInstance().recordFeedback(this);
        finish();
        RateHelper.getInstance().notifyRatingChanged(rating);
    }

    private void openStoreAndFinish(int rating) {
        // rate_clicked and rate_time_last are written only on the first store visit, while
        // rate_timestamp is refreshed on every visit.
        if (!(Boolean) SPUtil.get(getApplicationContext(), "rate_clicked", false)) {
            SPUtil.put(getApplicationContext(), "rate_clicked", true);
            SPUtil.put(getApplicationContext(), "rate_time_last", System.currentTimeMillis());
        }
        SPUtil.put(getApplicationContext(), "rate_timestamp", System.currentTimeMillis());

        // Finishing first takes this screen off the back stack before the store is launched.
        finish();

        String packageName = getPackageName();
        boolean rated = Rom.getInstance().openStore(getApplicationContext(), packageName, RateHelper.getInstance().getStorePackage(), null);
        // When Rom cannot open a store app, the Play Store web page is opened with the package
        // name as the id parameter.
        if (!rated) {
            // Fall back to the Play Store web page
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            try {
                startActivity(intent);
            } catch (Exception e) {
                // If the direct start throws, a chooser is tried only when some activity resolves
                // the intent; otherwise nothing opens, and the rating is still reported below.
                boolean resolved = intent.resolveActivity(getPackageManager()) != null;
                if (resolved) {
                    Intent dialogIntent = Intent.createChooser(intent, "Chooser");
                    startActivity(dialogIntent);
                }
            }
        }

        RateHelper.getInstance().notifyRatingChanged(rating);
    }

    @Override
    public void onRatingChanged(int rating, boolean fromUser) {
        boolean feedbackVisible;
        // Example: a user picking 3 gets the crying emoji, the tag set to 3 and a visible button;
        // a user picking 5 goes to the store at once; a rating of 0 hides the button.
        if (rating == 0) {
            ratingImage.setImageResource(R.drawable.material_emoji_face);
            ratingText.setText(R.string.rate_feedback_page_title_few_stars);
            feedbackVisible = false;
        } else if (rating < 4) {
            ratingImage.setImageResource(R.drawable.material_emoji_cry);
            ratingText.setText(R.string.rate_feedback_page_title_3_or_fewer);
            feedbackVisible = true;
        } else if (rating == 4) {
            ratingImage.setImageResource(R.drawable.material_emoji_smile);
            ratingText.setText(R.string.rate_feedback_page_title_4_stars);
            feedbackVisible = true;
        } else {
            ratingImage.setImageResource(R.drawable.material_emoji_party);
            ratingText.setText(R.string.rate_feedback_page_title_5_stars);
            feedbackVisible = false;
            if (fromUser) {
                openStoreAndFinish(rating);
                return;
            }
        }

        // Rating changes not made by the user update only the image and text, leaving the button's
        // tag and visibility as they were.
        if (fromUser) {
            submitButton.setTag(rating);
            submitButton.setVisibility(feedbackVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rate_dialog);
        initViews();
    }

    protected void initViews() {
        ratingImage = (ImageView) findViewById(R.id.rate_image);
        ratingText = (TextView) findViewById(R.id.rate_text);
        submitButton = (Button) findViewById(R.id.rate_submit);

        XRatingBar ratingBar = (XRatingBar) findViewById(R.id.rate_bar);
        ratingBar.setOnRatingBarChangeListener(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int rating = (Integer) v.getTag();
                finishWithRating(rating);
            }
        });

        final LottieAnimationView lottieView = (LottieAnimationView) findViewById(R.id.lottie_playSuccess);
        // RTL support
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            lottieView.setScaleX(-1.25F);

            ImageView starFlag = (ImageView) findViewById(R.id.rate_flag);
            starFlag.setScaleX(-1F);
        } else {
            lottieView.setScaleX(1.25F);
        }
        lottieView.setScaleY(1.25F);

        lottieView.playAnimation();
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the animation view once it has finished playing.
                lottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
