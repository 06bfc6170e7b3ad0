package com.zenrivo.shop.data;

/**
 * 商店模板: one downloaded shop template as the dltp table keeps it (id is the template folder).
 */
public class ShopTemplateData {
    private String id;
    private String name;
    private int category;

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
}
