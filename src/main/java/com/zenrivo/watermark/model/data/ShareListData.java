/*
 * Holds one list of AppInfo entries behind a getter and setter; the list is stored as given.
 */
package com.zenrivo.watermark.model.data;

import java.util.ArrayList;

public class ShareListData {
    public ArrayList<AppInfo> getList() {
        return appList;
    }
    public void setList(ArrayList<AppInfo> list) {
        this.appList = list;
    }
    public ArrayList<AppInfo> appList;
}
