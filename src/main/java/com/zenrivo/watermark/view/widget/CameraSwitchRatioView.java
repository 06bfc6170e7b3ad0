/*
 * Compound camera toolbar inflated from `layout_ratio_view`, with three clickable children: a
 * ratio label, a toggle button and a flip button. One `onClick` dispatches by view id. Toggle and
 * flip clicks go to an optional `OnSwitchListener`, and the label opens a small popup offering 3:4
 * and 1:1. Picking an option stores its code in `currentRatio`, updates the label and reports the
 * code to the listener.
 */
package com.zenrivo.watermark.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.net.DensityUtils;
import res.R;

public class CameraSwitchRatioView extends RelativeLayout implements View.OnClickListener {
  private AppCompatImageView switchButton;
  private AppCompatImageView toggleButton;
  private TextView ratioText;
  OnSwitchListener switchListener;
  /**
   * Ratio code: 0 means 3:4 and 2 means 1:1, as set by the popup handlers; starts at 3:4.
   */
  private int currentRatio = 0;

  public int getCurrentRatio() {
    return currentRatio;
  }

  public CameraSwitchRatioView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  private void initViews(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.layout_ratio_view, this, true);
    ratioText = view.findViewById(R.id.tv_ratio);
    toggleButton = view.findViewById(R.id.iBtn_toggle);
    switchButton = view.findViewById(R.id.iv_switch_flash);
    ratioText.setOnClickListener(this);
    toggleButton.setOnClickListener(this);
    switchButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if(v.getId() == ratioText.getId()){
      showRatioPopup(v);
    }else if(v.getId() == toggleButton.getId()){
      if(switchListener != null)
        switchListener.onSwitchClick();
      // The selected state flips after the listener is notified, so successive clicks alternate it
      // whether or not a listener is set.
      toggleButton.setSelected(!toggleButton.isSelected());
    }else  if(v.getId() == switchButton.getId()){
      if(switchListener != null)
        switchListener.onFlipClick();
    }
  }

  private void showRatioPopup(View anchor) {
    View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_ratio, null);
    // Width wraps the content; height is fixed at 50dp.
    PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 50));


    TextView ratio32 = popupView.findViewById(R.id.ratio34);
    TextView ratio11 = popupView.findViewById(R.id.ratio11);
    // Any nonzero code, such as 2, highlights the 1:1 option; the label is also reset to the
    // current ratio each time the popup opens.
    if(currentRatio == 0){
      ratio32.setTextColor(getContext().getResources().getColor(R.color.theme_color));
      ratioText.setText("3:4");
    }else{
      ratio11.setTextColor(getContext().getResources().getColor(R.color.theme_color));
      ratioText.setText("1:1");
    }

    // Both lambdas capture this popup so the chosen handler can dismiss it.
    ratio32.setOnClickListener(v -> onRatio34Selected(popupWindow, v));
    ratio11.setOnClickListener(v -> onRatio11Selected(popupWindow, v));

    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    int[] location = new int[2];
    anchor.getLocationInWindow(location);
    // The popup is placed 90dp left of and 25dp below the anchor's top-left in window coordinates.
    // For example, an anchor at x=300px at density 2 puts the popup at x=120px.
    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - DensityUtils.dpToPx(getContext(), 90), location[1] + DensityUtils.dpToPx(getContext(), 25));
  }

  private void onRatio11Selected(PopupWindow popupWindow, View view) {
    popupWindow.dismiss();
    currentRatio = 2;
    ratioText.setText("1:1");
    if(switchListener != null)
      switchListener.onRatioSelected(currentRatio);
  }

  private void onRatio34Selected(PopupWindow popupWindow,  View view) {
    popupWindow.dismiss();
    currentRatio = 0;
    ratioText.setText("3:4");
    if(switchListener != null)
      switchListener.onRatioSelected(currentRatio);
  }

  public interface OnSwitchListener {
    void onRatioSelected(int ratio);
    void onSwitchClick();
    void onFlipClick();
  }

  /**
   * Holds a single listener and replaces any previous one; null is allowed because every call site
   * checks it.
   */
  public void setSwitchViewClick(OnSwitchListener l){
    this.switchListener = l;
  }
}
