/*
 * Callback that reports the index of a clicked item.
 */
package com.zenrivo.watermark.view.dialog;

public interface OnIndexSelectedListener {
  void onIndexSelected(int index);
}
