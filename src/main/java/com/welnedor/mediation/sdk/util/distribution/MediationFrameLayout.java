/*
 * Frame layout that reports when it enters and leaves a window: attaching calls the callback's
 * onDisplay and detaching calls onDismiss, each after the superclass has run. With no callback
 * set, both events pass silently.
 */
package com.welnedor.mediation.sdk.util.distribution;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MediationFrameLayout extends FrameLayout {

    public interface Callback {
        void onDismiss();
        void onDisplay();
    }

    private Callback callback;

    public MediationFrameLayout(@NonNull Context context) {
        super(context);
    }

    public MediationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

    /**
     * Only events after this call are reported, so setting the callback while the layout is
     * already attached gives no onDisplay for that attachment.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
