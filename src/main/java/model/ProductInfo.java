package model;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.zenrivo.watermark.donate.data.TimeUnit;

import java.util.List;

/** One product on sale, as the paywalls list it: the store's details and the catalogue's term. */
public class ProductInfo {
    private final ProductDetails productDetails;
    private final int months;
    private final TimeUnit timeUnit;
    private final boolean hot;
    private final float discount;
    private final String tag;

    private ProductInfo(ProductDetails productDetails, int months, TimeUnit timeUnit, boolean hot, float discount, String tag) {
        this.productDetails = productDetails;
        this.months = months;
        this.timeUnit = timeUnit;
        this.hot = hot;
        this.discount = discount;
        this.tag = tag;
    }

    public static ProductInfo create(ProductDetails productDetails, int months, TimeUnit timeUnit, boolean hot, float discount, String tag) {
        return new ProductInfo(productDetails, months, timeUnit, hot, discount, tag);
    }

    public ProductDetails getProductDetails() { return productDetails; }
    public String getProductId() { return productDetails.getProductId(); }
    public String getSku() { return productDetails.getProductId(); }
    public String getTitle() { return productDetails.getTitle(); }
    public int getMonths() { return months; }
    public TimeUnit getTimeUnit() { return timeUnit; }
    public boolean isHot() { return hot; }
    public float getDiscount() { return discount; }
    public String getTag() { return tag; }
    /** The catalogue gives no server order: -1. */
    public int getServerSort() { return -1; }
    /** Subscriptions by term, the lifetime product last. */
    public int rank() { return months < 0 ? Integer.MAX_VALUE : months; }

    /** The price as the store formats it. */
    public String getPrice() {
        if (BillingClient.ProductType.INAPP.equals(productDetails.getProductType())) {
            ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
            return offer == null ? "" : offer.getFormattedPrice();
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) return "";
        List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
        return phases.get(phases.size() - 1).getFormattedPrice();
    }

    @Override
    public String toString() {
        return "ProductInfo(" + getProductId() + ", " + getPrice() + ")";
    }
}
