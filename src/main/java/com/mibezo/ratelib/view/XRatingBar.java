package com.mibezo.ratelib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars. Tapping a star sets the rating to its position (1 to 5), lights the stars
 * up to it and tells the listener, with fromUser true.
 */
public class XRatingBar extends LinearLayout {

    public static final int STAR_COUNT = 5;
    public static final int COLOR_ON = Color.parseColor("#FFFFB300");
    public static final int COLOR_OFF = Color.parseColor("#FFBDBDBD");

    private int rating;
    private OnRatingBarChangeListener listener;

    public XRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int value = i + 1;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            star.setTextColor(COLOR_OFF);
            star.setPadding(8, 0, 8, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(value, true);
                }
            });
            addView(star);
        }
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating, boolean fromUser) {
        this.rating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? COLOR_ON : COLOR_OFF);
        }
        if (listener != null) {
            listener.onRatingChanged(rating, fromUser);
        }
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(int rating, boolean fromUser);
    }
}
