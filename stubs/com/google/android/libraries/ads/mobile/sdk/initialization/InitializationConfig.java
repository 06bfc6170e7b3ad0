/* Stand-in for the Google Mobile Ads (next-gen) SDK, which no registry here serves: it initializes and every ad load reports no fill. */
package com.google.android.libraries.ads.mobile.sdk.initialization;

import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;

public class InitializationConfig {

    private final String applicationId;
    private final RequestConfiguration requestConfiguration;

    private InitializationConfig(String applicationId, RequestConfiguration requestConfiguration) {
        this.applicationId = applicationId;
        this.requestConfiguration = requestConfiguration;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public static class Builder {
        private final String applicationId;
        private RequestConfiguration requestConfiguration;

        public Builder(String applicationId) {
            this.applicationId = applicationId;
        }

        public Builder setRequestConfiguration(RequestConfiguration configuration) {
            this.requestConfiguration = configuration;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(applicationId, requestConfiguration);
        }
    }
}
