/*
 * Reports whether one mediation adapter finished initializing, passing the adapter in both cases.
 */
package com.welnedor.mediation.sdk.distribution;

public interface AdapterInitializationCallback {

    void onSuccess(MediationAdapter adapter);

    void onFailed(MediationAdapter adapter);
}
