/*
 * Listener for ad lifecycle events of mediation adapters, from load through show, click, reward,
 * countdown ticks and close.
 */
package com.welnedor.mediation.sdk.util.distribution;

public interface Callback {

    void onClicked(MediationAdapter adapter);

    void onClosed(MediationAdapter adapter, boolean skip);

    /**
     * Unlike the other events, a load failure carries no adapter, only a platform number and a
     * code.
     */
    void onLoadFailure(int platform, String code);

    void onLoadSuccess(MediationAdapter adapter);

    void onRewarded(MediationAdapter adapter, String item, int count);

    void onShowFailure(MediationAdapter adapter, String code);

    void onShowSuccess(MediationAdapter adapter);

    void onSkip(MediationAdapter adapter);

    void onTick(MediationAdapter adapter, long leftTime);
}
