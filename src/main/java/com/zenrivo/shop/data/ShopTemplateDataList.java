/*
 * Holds one page of shop template records together with the total page count, as a plain mutable
 * bean that does not validate either field.
 */
package com.zenrivo.shop.data;

import java.util.List;

public class ShopTemplateDataList {
    private int pageCount;
    private List<ShopTemplateData> dataArray;

    public List<ShopTemplateData> getDataArray() {
        return dataArray;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setDataArray(List<ShopTemplateData> dataArray) {
        this.dataArray = dataArray;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
