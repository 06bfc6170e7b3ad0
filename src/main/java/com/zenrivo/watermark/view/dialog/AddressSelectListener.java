/*
 * Callback that reports the position and text of a chosen row.
 */
package com.zenrivo.watermark.view.dialog;

public interface AddressSelectListener{
  void onAddressSelected(int position, String text);
}
