/*
 * Reports overall initialization as plain success or as failure with a message.
 */
package com.welnedor.mediation.sdk.distribution;

public interface InitializationCallback {

    void onSuccess();

    void onFailure(String message);
}
