/*
 * Listener for billing list updates: orders added or removed, products changed, a failed purchase,
 * and a finished refresh.
 */
package billing;

import java.util.List;

import model.OrderInfo;
import model.ProductInfo;

public interface ItemListListener {
    void onItemsAdded(List<OrderInfo> list);
    void onItemsChanged(List<ProductInfo> list);
    void onItemsRemoved(List<OrderInfo> list);
    void onPurchaseFailed();
    void onRefreshed();
}
