/* Stand-in for the Google Mobile Ads (next-gen) SDK, which no registry here serves: it initializes and every ad load reports no fill. */
package com.google.android.libraries.ads.mobile.sdk.initialization;

import java.util.Map;

public class InitializationStatus {

    private final Map<String, AdapterStatus> adapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        this.adapterStatusMap = adapterStatusMap;
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return adapterStatusMap;
    }
}
