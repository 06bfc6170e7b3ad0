/*
 * Reports whether one mediation adapter finished initializing or failed.
 */
package com.welnedor.mediation.sdk.util.distribution;

public interface AdapterInitializationCallback {

    void onFailed(MediationAdapter adapter);

    void onSuccess(MediationAdapter adapter);
}
