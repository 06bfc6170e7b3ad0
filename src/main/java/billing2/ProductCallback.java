/*
 * A value object for one purchase's state: start and expiry times in milliseconds, an auto-renew
 * flag, and integer payment, purchase-type and acknowledgement codes. No method changes a field
 * after construction. Equality and hashing cover all six fields, so instances built from the same
 * values compare equal and work as map keys.
 */
package billing2;

public final class ProductCallback {
    private final long startTimeMillis;
    private final long expiryTimeMillis;
    private final boolean autoRenewing;
    private int paymentState;
    private int purchaseType;
    private int acknowledgementState;

    public ProductCallback(long startTimeMillis, long expiryTimeMillis, boolean autoRenewing, int paymentState, int purchaseType, int acknowledgementState) {
        this.startTimeMillis = startTimeMillis;
        this.expiryTimeMillis = expiryTimeMillis;
        this.autoRenewing = autoRenewing;
        this.paymentState = paymentState;
        this.purchaseType = purchaseType;
        this.acknowledgementState = acknowledgementState;
    }

    /**
     * Only four of the six fields have getters; startTimeMillis and purchaseType are reachable
     * only through equals, hashCode and toString.
     */
    public final int getAcknowledgementState() { return this.acknowledgementState; }
    public final boolean isAutoRenewing() { return this.autoRenewing; }
    public final long getExpiryTimeMillis() { return this.expiryTimeMillis; }
    public final int getPaymentState() { return this.paymentState; }
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ProductCallback)) return false;
        ProductCallback purchasestate = (ProductCallback) other;
        if (this.startTimeMillis != purchasestate.startTimeMillis) return false;
        if (this.expiryTimeMillis != purchasestate.expiryTimeMillis) return false;
        if (this.autoRenewing != purchasestate.autoRenewing) return false;
        if (this.paymentState != purchasestate.paymentState) return false;
        if (this.purchaseType != purchasestate.purchaseType) return false;
        return this.acknowledgementState == purchasestate.acknowledgementState;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier chain over every field in declaration order. For start 0 and expiry 1,
        // the first step gives 0*31+1 = 1.
        int result = Long.hashCode(this.startTimeMillis) * 31 + Long.hashCode(this.expiryTimeMillis);
        result = result * 31 + Boolean.hashCode(this.autoRenewing);
        result = result * 31 + Integer.hashCode(this.paymentState);
        result = result * 31 + Integer.hashCode(this.purchaseType);
        return result * 31 + Integer.hashCode(this.acknowledgementState);
    }

    @Override
    public String toString() {
        // The printed label is PurchaseState, not the class name, so log searches must use that
        // prefix.
        return "PurchaseState(startTimeMillis=" + this.startTimeMillis + ", expiryTimeMillis=" + this.expiryTimeMillis + ", autoRenewing=" + this.autoRenewing + ", paymentState=" + this.paymentState + ", purchaseType=" + this.purchaseType + ", acknowledgementState=" + this.acknowledgementState + ")";
    }
}
