/*
 * Listener for the lifecycle of a mediated ad: load and show outcomes, countdown ticks, user
 * actions, closing and rewards. Most events identify the adapter involved.
 */
package com.welnedor.mediation.sdk.distribution;

public interface Callback {

    void onLoadSuccess(MediationAdapter adapter);

    void onLoadFailure(int reason, String message);

    void onShowSuccess(MediationAdapter adapter);

    void onShowFailure(MediationAdapter adapter, String message);

    void onTick(MediationAdapter adapter, long millisUntilFinished);

    void onSkip(MediationAdapter adapter);

    void onClicked(MediationAdapter adapter);

    void onClosed(MediationAdapter adapter, boolean rewarded);

    void onRewarded(MediationAdapter adapter, String type, int amount);
}
