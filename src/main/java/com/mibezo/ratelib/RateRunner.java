/*
 * Default runner: it reports itself as unavailable and never shows a window.
 */
package com.mibezo.ratelib;

import android.app.Activity;

public class RateRunner {

   public boolean isAvailable(){
      return false;
   }

   public boolean showRateWindow(Activity activity){
      return false;
   }
}
