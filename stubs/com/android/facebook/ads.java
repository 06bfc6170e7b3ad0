/* Stand-in for an unnamed ad SDK's entry class (not a published package): the home screen calls
   ads.get(activity) when it starts; with no SDK there is nothing to get. */
package com.android.facebook;

import android.content.Context;

public class ads {
    public static void get(Context context) {
    }
}
