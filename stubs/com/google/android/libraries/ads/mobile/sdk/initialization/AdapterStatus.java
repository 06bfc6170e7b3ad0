/* Stand-in for the Google Mobile Ads (next-gen) SDK, which no registry here serves: it initializes and every ad load reports no fill. */
package com.google.android.libraries.ads.mobile.sdk.initialization;

public class AdapterStatus {

    public enum InitializationState { NOT_READY, COMPLETE }

    private final InitializationState state;
    private final String description;
    private final int latency;

    public AdapterStatus(InitializationState state, String description, int latency) {
        this.state = state;
        this.description = description;
        this.latency = latency;
    }

    public InitializationState getInitializationState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    public int getLatency() {
        return latency;
    }
}
