/*
 * Text view the user drags by touch, kept inside bounds sized from the screen. `onMeasure` records
 * the view's size and the limits: full screen width, and screen height minus the status bar and
 * 170dp. `onTouchEvent` treats movement over 10px from the press point as a drag and repositions
 * the view with `layout()`, clamped to those limits. A release with no drag within 5px counts as a
 * click: the stored edges become `RelativeLayout` margins and the listener kept by
 * `setOnClickListener` is called. The edge fields are written by both `onLayout` and drags and
 * read by the click path.
 */
package com.zenrivo.watermark.view.widget;

import app.net.DensityUtils;


import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TextDragView extends AppCompatTextView {
  private String logTag = "TextDragView";
  private float downX;
  private float downY;
  private boolean isDragging = false;
  private int viewWidth;
  private int viewHeight;
  private int maxX;
  private int maxY;
  private Context context;

  private View.OnClickListener clickListener;
  public TextDragView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public static int getScreenHeight(Context context){
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    return windowManager.getDefaultDisplay().getHeight();
  }

  private int getScreenWidth(Context context){
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    return windowManager.getDefaultDisplay().getWidth();
  }

  public int getStatusBarHeight() {
    int resID = getResources().getIdentifier("status_bar_height", "dimen", "android");
    // Falls back to 25dp when the platform has no `status_bar_height` resource (id 0).
    return resID == 0 ? DensityUtils.dpToPx(context, 25f) : getResources().getDimensionPixelSize(resID);
  }

  /**
   * Latest edges of the view, overwritten by each layout pass and by each drag step.
   */
  int left;
  int right;
  int top;
  int bottom;
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = getMeasuredWidth();
    viewHeight = getMeasuredHeight();
    maxX = getScreenWidth(context);
    // For example, a 2000px-high screen with a 50px status bar at density 3 gives maxY = 2000 - 50
    // - 510 = 1440.
    maxY = (getScreenHeight(context) - getStatusBarHeight()) - DensityUtils.dpToPx(context, 170);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The superclass result is ignored; the return value depends only on `isEnabled()`.
    super.onTouchEvent(event);
    if (isEnabled()){
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          isDragging = false;
          downX = event.getX();
          downY = event.getY();
          break;
        case MotionEvent.ACTION_MOVE:
          Log.e("kid", "ACTION_MOVE");
          // Fixed 10px threshold in raw pixels, not scaled by density.
          float mTouchSlop = 10;
          float deltaX = event.getX() - downX;
          float deltaY = event.getY() - downY;
          if (Math.abs(deltaX) > mTouchSlop || Math.abs(deltaY) > mTouchSlop){
            Log.e("kid", "Drag");
            isDragging = true;

            // `downX` is relative to the view, and the view moves with the finger, so the delta is
            // added to the current left edge rather than to the start position.
            left = (int) (getLeft() + deltaX);
            right = (int) (left + viewWidth);
            top = (int) (getTop() + deltaY);
            bottom = top + viewHeight;
            // Do not move beyond the screen boundary
            if (this.left < 0) {
              left = 0;
              right = left + viewWidth;
            } else if (right > maxX) {
              right = maxX;
              left = maxX - viewWidth;
            }
            if (top < 0) {
              top = 0;
              // Since top is clamped to 0, the bottom edge equals the view height.
              bottom = viewHeight;
            } else if (bottom > maxY) {
              bottom = maxY;
              top = maxY - viewHeight;
            }
            // The move changes only the frame; layout params are updated only in the click path
            // below.
            layout(left, top, right, bottom);
          }
          break;
        case MotionEvent.ACTION_CANCEL:
          setPressed(false);
          break;
        case MotionEvent.ACTION_UP:
          // A click needs no drag in this gesture, a view id other than 0, and a release within
          // 5px of the press point on both axes.
          if (!isDragging && getId()!=0 &&
              Math.abs(downX - event.getX()) <= 5 &&
              Math.abs(downY - event.getY()) <= 5) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            // The right margin is the screen width minus the left edge and the measured width, so
            // left + width + right margin equals the screen width.
            layoutParams.setMargins(left, top,
                getScreenWidth(context) - left - getMeasuredWidth(), ((View) getParent()).getHeight() - bottom);
            setLayoutParams(layoutParams);

            if(clickListener!= null)
              clickListener.onClick(this);
          }
          break;
      }
      // While enabled, every event is consumed, so the parent never receives this gesture.
      return true;
    }else {
      return false;
    }
  }

  @Override
  public void setOnClickListener(@Nullable View.OnClickListener l) {
    clickListener = l;
  }
}
