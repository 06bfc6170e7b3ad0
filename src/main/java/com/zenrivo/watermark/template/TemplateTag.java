/*
 * Integer category tags for templates: content categories, the my and custom lists, and negative
 * values for special custom-list entries.
 */
package com.zenrivo.watermark.template;

public class TemplateTag {
    public static final int KTTAG_CUSTOM = 101;
    public static final int KTTAG_CUSTOM_ADD = -102;
    public static final int KTTAG_CUSTOM_EMPTY = -101;
    public static final int KTTAG_CUSTOM_SHOP = -100;
    public static final int KTTAG_FOOD = 2;
    public static final int KTTAG_LITER = 3;
    /**
     * Tag 100 is the value TemplateData.deleteMyTemplate passes to dataChange.
     */
    public static final int KTTAG_MY = 100;
    public static final int KTTAG_SHOPPING = 1;
    public static final int KTTAG_TRAVEL = 4;
    public static final int KTTAG_UNKONW = 0;

    public TemplateTag() {
    }
}
