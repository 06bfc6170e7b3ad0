/*
 * Callback that reports the id and name of a chosen city.
 */
package com.zenrivo.watermark.view.dialog;

public interface AddressSelectListener{
  void onItemSelected(int cityId, String cityName);
}
