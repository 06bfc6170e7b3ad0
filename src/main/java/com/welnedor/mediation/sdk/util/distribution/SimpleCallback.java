/*
 * Implements Callback so that each adapter-taking method shown here passes the event to an empty
 * overload without the adapter. A subclass can then override only the short forms it needs.
 * onLoadFailure has no adapter argument, so it stays empty with no overload.
 */
package com.welnedor.mediation.sdk.util.distribution;

public class SimpleCallback implements Callback {
    public void onClicked() {

    }

    /**
     * The adapter argument is dropped, so an override of a short form cannot tell which adapter
     * sent the event.
     */
    @Override
    public void onClicked(MediationAdapter adapter) {
        onClicked();
    }

    public void onClosed(boolean success) {

    }

    @Override
    public void onClosed(MediationAdapter adapter, boolean success) {
        onClosed(success);
    }

    /**
     * Has no shorter counterpart; subclasses override this method directly to receive load
     * failures.
     */
    @Override
    public void onLoadFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onRewarded(MediationAdapter adapter, String type, int amount) {
        onRewarded(type, amount);
    }

    @Override
    public void onLoadSuccess(MediationAdapter adapter) {
        onLoadSuccess();
    }

    public void onLoadSuccess() {

    }

    public void onRewarded(String type, int amount) {

    }

    public void onShowFailure(String errorMsg) {

    }

    @Override
    public void onShowFailure(MediationAdapter adapter, String errorMsg) {
        onShowFailure(errorMsg);
    }

    public void onShowSuccess() {

    }

    @Override
    public void onShowSuccess(MediationAdapter adapter) {
        onShowSuccess();
    }

    public void onSkip() {

    }

    @Override
    public void onSkip(MediationAdapter adapter) {
        onSkip();
    }

    @Override
    public void onTick(MediationAdapter adapter, long tick) {
        onTick(tick);
    }

    public void onTick(long tick) {

    }
}
