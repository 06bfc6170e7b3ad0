/*
 * Reports overall initialization success, or failure with a message.
 */
package com.welnedor.mediation.sdk.util.distribution;

public interface InitializationCallback {

    void onFailure(String message);

    void onSuccess();
}
