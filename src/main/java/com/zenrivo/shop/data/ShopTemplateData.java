package com.zenrivo.shop.data;

/**
 * One template of the shop list, as the shop JSON (fastjson) and the download.db rows hold it.
 * The id is numeric, the category 1 to 4 (shopping, food, art, travel), the size in bytes.
 */
public class ShopTemplateData {
    private String id;
    private String name;
    private int category;
    private String iconUrl;
    private boolean newTp;
    private long size;
    private String downloadUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isNewTp() {
        return newTp;
    }

    public void setNewTp(boolean newTp) {
        this.newTp = newTp;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
