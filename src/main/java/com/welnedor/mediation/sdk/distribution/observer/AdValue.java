package com.welnedor.mediation.sdk.distribution.observer;

/**
 * Immutable revenue record; all fields are final and set only in the constructor.
 */
public class AdValue {

    private final String currencyCode;
    /**
     * Kept as integer micros, so 2.5 USD arrives as 2_500_000; divide by 1_000_000 only for
     * display.
     */
    private final long valueMicros;
    /**
     * Not range-checked here; any int is stored as given.
     */
    private final int precisionType;

    /**
     * Constructor.
     *
     * @param currencyCode code of the revenue currency
     * @param valueMicros  revenue value in micros. 1 USD = 1_000_000 micros.
     * @param precisionType type of precision how {@code valueMicros} was obtained.
     *
     */
    public AdValue(String currencyCode, long valueMicros, int precisionType) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
        this.precisionType = precisionType;
    }

    /**
     * Returns the currency code of the revenue.
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns type of precision for {@link #getValueMicros()}.
     */

    public int getPrecisionType() {
        return precisionType;
    }

    /**
     * Returns the revenue in micros.
     *
     * <p>Actual revenue in units (USD, EUR, ...) can be calculated as
     * {@code valueMicros / 1e6} or {@code valueMicros / 1_000_000}.
     */
    public long getValueMicros() {
        return valueMicros;
    }
}
