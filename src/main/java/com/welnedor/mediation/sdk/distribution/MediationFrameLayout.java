/*
 * A FrameLayout that reports its own window attachment to one optional listener: attaching calls
 * onDisplay and detaching calls onDismiss, each after the superclass has run. The listener is read
 * at each event, so one set after the view is attached misses that attach's onDisplay, and setting
 * null stops the reports.
 */
package com.welnedor.mediation.sdk.distribution;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediationFrameLayout extends FrameLayout {
    private Callback callback;

    public MediationFrameLayout(Context context) {
        super(context);
    }

    public MediationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediationFrameLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onDisplay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onDisplay();
        void onDismiss();
    }
}
