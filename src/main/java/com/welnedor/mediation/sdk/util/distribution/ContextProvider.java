/*
 * Supplies the current application context and the activity now in the foreground.
 */
package com.welnedor.mediation.sdk.util.distribution;

import android.app.Activity;
import android.content.Context;

public interface ContextProvider {

    Context getCurrentContext();

    Activity getForegroundActivity();
}
