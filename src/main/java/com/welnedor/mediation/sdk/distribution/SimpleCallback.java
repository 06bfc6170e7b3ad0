/*
 * Provides empty handlers for the placement callback: each method taking a MediationAdapter
 * forwards to an overload without it, and those overloads do nothing, so a subclass overrides only
 * the events it needs, in either form. onLoadFailure has no adapter argument and no overload.
 * Overriding the adapter-taking form of a method means its no-argument overload is no longer
 * called.
 */
package com.welnedor.mediation.sdk.distribution;

public class SimpleCallback implements Callback {
    @Override
    public void onClicked(MediationAdapter adapter) {
        onClicked();
    }

    public void onClicked() {

    }

    @Override
    public void onClosed(MediationAdapter adapter, boolean reward) {
        onClosed(reward);
    }

    public void onClosed(boolean reward) {

    }

    @Override
    public void onLoadFailure(int code, String msg) {

    }

    @Override
    public void onLoadSuccess(MediationAdapter adapter) {
        onLoadSuccess();
    }

    public void onLoadSuccess() {

    }

    @Override
    public void onRewarded(MediationAdapter adapter, String type, int amount) {
        onRewarded(type, amount);
    }

    public void onRewarded(String type, int amount) {

    }

    @Override
    public void onShowFailure(MediationAdapter adapter, String msg) {
        onShowFailure(msg);
    }

    public void onShowFailure(String msg) {

    }

    @Override
    public void onShowSuccess(MediationAdapter adapter) {
        onShowSuccess();
    }

    public void onShowSuccess() {

    }

    @Override
    public void onSkip(MediationAdapter adapter) {
        onSkip();
    }

    public void onSkip() {

    }

    @Override
    public void onTick(MediationAdapter adapter, long millis) {
        onTick(millis);
    }

    public void onTick(long millis) {

    }
}
