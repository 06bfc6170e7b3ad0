/* Stand-in for the Google Mobile Ads (next-gen) SDK, which no registry here serves: it initializes and every ad load reports no fill. */
package com.google.android.libraries.ads.mobile.sdk.common;

public class AdValue {

    public enum PrecisionType { UNKNOWN, ESTIMATED, PUBLISHER_PROVIDED, PRECISE }

    private final PrecisionType precisionType;
    private final long valueMicros;
    private final String currencyCode;

    public AdValue(PrecisionType precisionType, long valueMicros, String currencyCode) {
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public PrecisionType getPrecisionType() {
        return precisionType;
    }
}
