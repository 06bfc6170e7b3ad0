package billing;

import java.util.List;

public interface ItemListListener {
    void onItemsAdded(List list);
    void onItemsChanged(List list);
    void onItemsRemoved(List list);
    void onCleared();
    void onRefreshed();
}
