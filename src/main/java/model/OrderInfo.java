package model;

import com.android.billingclient.api.Purchase;

/** One purchase of a product, as billing hands it to the paywalls. */
public class OrderInfo {
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final boolean autoRenewing;
    private final boolean purchased;
    private boolean acknowledged;
    private boolean subscribable;

    public OrderInfo(String productId, String orderId, String purchaseToken, long purchaseTime,
                     boolean autoRenewing, boolean purchased, boolean acknowledged) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
        this.purchased = purchased;
        this.acknowledged = acknowledged;
    }

    public static OrderInfo fromPurchase(Purchase purchase) {
        return new OrderInfo(purchase.getProducts().get(0), purchase.getOrderId(), purchase.getPurchaseToken(),
                purchase.getPurchaseTime(), purchase.isAutoRenewing(),
                purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED, purchase.isAcknowledged());
    }

    public String getSku() { return productId; }
    public String getProductId() { return productId; }
    public String getOrderId() { return orderId; }
    public String getPurchaseToken() { return purchaseToken; }
    public long getPurchaseTime() { return purchaseTime; }
    public boolean isAutoRenewing() { return autoRenewing; }
    public boolean isValid() { return purchased; }
    public boolean isAcknowledged() { return acknowledged; }
    public void setAcknowledged(boolean acknowledged) { this.acknowledged = acknowledged; }
    public boolean isSubscribable() { return subscribable; }
    public void setSubscribable(boolean subscribable) { this.subscribable = subscribable; }

    @Override
    public String toString() {
        return "OrderInfo(" + productId + ", " + orderId + ", acknowledged=" + acknowledged + ")";
    }
}
