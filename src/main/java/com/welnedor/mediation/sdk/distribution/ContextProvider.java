/*
 * Supplies whichever Context the implementer treats as current.
 */
package com.welnedor.mediation.sdk.distribution;

import android.content.Context;

public interface ContextProvider {

    Context getCurrentContext();

}
