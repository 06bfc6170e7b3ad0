/*
 * Draws a row of dots whose radii pulse in a staggered wave. initAttributes fixes size, spacing,
 * count and color once, and with them the measured size. Attaching starts an endless
 * ValueAnimator; every frame stores progress and invalidates, and onDraw scales each dot by
 * triangleWave of that progress. Detaching ends the animator.
 */
package com.zenrivo.watermark.wiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.zenrivo.watermark.R;

public class AnimLoadingView extends View {

    public float progress;
    public Paint paint;
    public ValueAnimator animator;
    public int dotSize;
    public int dotSpacing;
    public int dotCount;
    public int totalWidth;
    public int totalHeight;

    public AnimLoadingView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AnimLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AnimLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        // Frame values run 0 to 2; invalidate triggers onDraw with the new value.
        progress = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    // 以 2 * max 为周期的三角波，每个点按序号错开相位
    public final float triangleWave(float offset, float min, float max, int i, int dotCount) {
        // min only sets the phase spread, and the output runs 0 to max. Example with progress 0.8,
        // min 0.2, max 1, three dots and i 1: delta 0.4, x 1.2, folded to 0.8.
        float diff = max - min;
        float delta = diff / (dotCount - 1) * i;
        float period = 2 * max;
        float x = (offset + delta) % period;
        if (x > max) {
            x = period - x;
        }
        return x;
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimLoadingView);
        // Styleable indices are read by position; the defaults are 12dp size, 8dp spacing and
        // three dots.
        dotSize = typedArray.getDimensionPixelOffset(3, dp2px(context, 12));
        dotSpacing = typedArray.getDimensionPixelOffset(2, dp2px(context, 8));
        dotCount = typedArray.getInteger(1, 3);
        int color = typedArray.getColor(0, 0xFFDDDDDD);
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // With defaults: 3*12 + 2*8 = 52dp wide and 12 + 16 = 28dp tall, leaving one spacing above
        // and below the dots.
        totalWidth = dotSize * dotCount + dotSpacing * (dotCount - 1);
        totalHeight = dotSize + dotSpacing * 2;
    }

    public int dp2px(Context c, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, c.getResources().getDisplayMetrics());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < dotCount; i++) {
            float ratio = triangleWave(progress, 0.2f, 1.0f, i, dotCount);
            // For i 1 with defaults: 1*(12+8) + 6 = 26dp.
            float centerX = i * (dotSize + dotSpacing) + dotSize * 0.5f;
            float centerY = totalHeight * 0.5f;
            // Radius is half the dot size times ratio, so at ratio 1 a dot fills its slot.
            canvas.drawCircle(
                    centerX, centerY,
                    dotSize * 0.5f * ratio,
                    paint
            );
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure specs are overridden; the view always reports its precomputed size.
        setMeasuredDimension(totalWidth, totalHeight);
    }

    public void pause() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    public void start() {
        // Built once and reused: every 1200 ms it sweeps 0 to 2, one full triangle period,
        // repeating forever.
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setFloatValues(0f, 2);
            animator.setDuration(1200);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this::updateProgress);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            // end stops the endless repeat; the next attach calls start, which runs it again.
            animator.end();
        }
    }

}
