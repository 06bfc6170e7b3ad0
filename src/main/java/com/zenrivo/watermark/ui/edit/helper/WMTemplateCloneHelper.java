/*
 * Builds independent copies of a watermark template and its element tree, so the copy can be
 * changed without touching the source objects. cloneWMTemplate copies the template's plain fields
 * and passes its item list to cloneItems. cloneItems builds a new TPItemBase for each entry and
 * hands each nested part to the matching clone method. Area items and linear layouts lead back
 * into cloneItems, so nested items are copied to any depth. Strings and other values are copied as
 * the same references, and a null nested part stays null in the copy.
 */
package com.zenrivo.watermark.ui.edit.helper;

import com.zenrivo.watermark.template.TGeoItem;
import com.zenrivo.watermark.template.TPAreaItem;
import com.zenrivo.watermark.template.TPImageItem;
import com.zenrivo.watermark.template.TPItemBase;
import com.zenrivo.watermark.template.TPItemLinerlayout;
import com.zenrivo.watermark.template.TPRepeatItem;
import com.zenrivo.watermark.template.TPTextItem;
import com.zenrivo.watermark.template.TTimeItem;
import com.zenrivo.watermark.template.WMTemplate;
import com.zenrivo.watermark.template.WeatherItem;

import java.util.ArrayList;
import java.util.List;

public class WMTemplateCloneHelper {


    /**
     * clone color
     */
    public static List<String> cloneColors(TPItemBase src) {
        // An empty color list is returned as null, not as an empty list, so the copy's colors are
        // null whenever the source has none.
        List<String> colors = src.getColors();
        if (colors == null || colors.size() == 0) {
            return null;
        }
        // The new list holds the same String references; only the list itself is new.
        List<String> col = new ArrayList<String>();
        for (String item : colors) {
            col.add(item);
        }
        return col;
    }

    /**
     * clone item array
     */
    public static List<TPItemBase> cloneItems(List<TPItemBase> items) {
        // Both null and empty input give null, so a template whose item list is empty comes back
        // with null items.
        if (items == null || items.size() == 0) {
            return null;
        }

        List<TPItemBase> nems = new ArrayList<TPItemBase>();
        for (TPItemBase src : items) {
            // Each source item becomes a fresh TPItemBase with its fields set one by one, so a
            // field is copied only if a setter call for it appears below.
            TPItemBase item = new TPItemBase();
            item.setAlpha(src.getAlpha());
            item.setColors(cloneColors(src));
            // cloneAreaItem calls back into this method, so nested item trees are copied too.
            item.setAreaItem(cloneAreaItem(src.getAreaItem()));
            item.setAspectRatio(src.getAspectRatio());
            item.setBottom(src.getBottom());
            item.setExtendAlignType(src.getExtendAlignType());
            item.setGeoItem(cloneGeoItem(src.getGeoItem()));

            // Only one image form is copied. A non-empty image list wins and leaves the single
            // image item unset on the copy; otherwise the single image item is copied. For
            // example, a source holding both a two-element list and a single item yields a copy
            // with only the list.
            if (src.getImgItems() != null && src.getImgItems().size() > 0) {
                item.setImgItems(cloneImageItems(src.getImgItems()));
            } else {
                item.setImgItem(cloneImageItem(src.getImgItem()));
            }

            item.setLeft(src.getLeft());
            item.setRight(src.getRight());
            item.setRotate(src.getRotate());
            item.setRotateable(src.isRotateable());
            item.setRptItem(cloneRepeatItem(src.getRptItem()));
            item.setScaleable(src.isScaleable());
            item.setTextItem(cloneTextItem(src.getTextItem()));
            item.setTimeItem(cloneTimeItem(src.getTimeItem()));
            item.setTop(src.getTop());
            item.setTranslateable(src.isTranslateable());
            item.setTranslateDrt(src.getTranslateDrt());
            item.setType(src.getType());
            item.setWeatherItem(cloneWeatherItem(src.getWeatherItem()));
            // Layouts also reach back into cloneItems through their own area item.
            item.setLinearLyout(cloneLinearLayout(src.getLinearLyout()));

            nems.add(item);
        }
        return nems;
    }

    /**
     * Copies the orientation flag and the nested area. A layout whose area has no items gets a
     * null area in the copy.
     */
    public static TPItemLinerlayout cloneLinearLayout(TPItemLinerlayout src) {
        if (src == null)
            return null;

        TPItemLinerlayout hyout = new TPItemLinerlayout();
        hyout.setHorizon(src.isHorizon());
        hyout.setAreaItem(cloneAreaItem(src.getAreaItem()));
        return hyout;
    }

    public static WMTemplate cloneWMTemplate(WMTemplate src) {
        if (src == null) {
            return null;
        }
        WMTemplate item = new WMTemplate();

        item.setBuildTime(src.getBuildTime());
        // Only the item tree is deep-copied; the other template fields are copied as values or as
        // shared references.
        item.setItems(cloneItems(src.getItems()));
        item.setLanguage(src.getLanguage());
        item.setLastUsedTime(src.getLastUsedTime());
        item.setName(src.getName());
        item.setPath(src.getPath());
        item.setState(src.getState());
        item.setTag(src.getTag());
        item.setVersion(src.getVersion());
        item.setLocked(src.isLocked());
        item.setOrgTpName(src.getOrgTpName());
        return item;
    }

    public static TGeoItem cloneGeoItem(TGeoItem src) {
        if (src == null) {
            return null;
        }
        TGeoItem item = new TGeoItem();

        item.setColor(src.getColor());
        item.setFont(src.getFont());
        item.setBold(src.isBold());
        item.setGeoType(src.getGeoType());
        item.setMaxLength(src.getMaxLength());
        item.setFontHeight(src.getFontHeight());

        // text is read and assigned directly as a field, so the copy shares the same reference.
        item.text = src.text;
        return item;
    }

    public static TPAreaItem cloneAreaItem(TPAreaItem src) {
        // An area with no items is treated like a missing area and gives null, so empty areas
        // vanish from the copy.
        if (src == null || src.getItems() == null || src.getItems().size() == 0) {
            return null;
        }
        TPAreaItem item = new TPAreaItem();

        item.setItems(cloneItems(src.getItems()));
        return item;
    }

    public static TPImageItem cloneImageItem(TPImageItem src) {
        if (src == null) {
            return null;
        }
        TPImageItem item = new TPImageItem();
        item.setEditable(src.isEditable());
        item.setPath(src.getPath());
        return item;
    }

    public static List<TPImageItem> cloneImageItems(List<TPImageItem> items) {
        if (items == null || items.size() == 0) {
            return null;
        }
        List<TPImageItem> mitems = new ArrayList<TPImageItem>();
        // Order is kept, and a null entry stays null in the result because cloneImageItem returns
        // null for it.
        for (TPImageItem itemsr : items) {
            mitems.add(cloneImageItem(itemsr));
        }
        return mitems;
    }


    /**
     * Repeat items are not cloned.
     */
    public static TPRepeatItem cloneRepeatItem(TPRepeatItem src) {
        return null;
    }

    public static TPTextItem cloneTextItem(TPTextItem src) {
        if (src == null) {
            return null;
        }
        TPTextItem item = new TPTextItem();
        item.setBold(src.isBold());
        item.setColor(src.getColor());
        item.setEidtable(src.isEidtable());
        item.setFont(src.getFont());
        item.setFontheight(src.getFontheight());
        item.setMaxLength(src.getMaxLength());
        item.setMinLength(src.getMinLength());
        item.setSpace(src.getSpace());

        item.setBackground(src.isBackground());
        item.setBgPadding(src.getBgPadding());
        item.setBgColor(src.getBgColor());
        item.setShadowColor(src.getShadowColor());
        item.setBgAlpha(src.getBgAlpha());
        item.setText(src.getText());
        item.setLineOrientation(src.getLineOrientation());
        item.setTextOrientation(src.getTextOrientation());
        return item;
    }

    public static TTimeItem cloneTimeItem(TTimeItem src) {
        if (src == null) {
            return null;
        }
        TTimeItem item = new TTimeItem();
        item.setColor(src.getColor());
        item.setDayLan(src.getDayLan());
        item.setFont(src.getFont());
        item.setMonthLan(src.getMonthLan());
        item.setOrder(src.getOrder());
        item.setSeparator1(src.getSeparator1());
        item.setSeprator2(src.getSeprator2());
        item.setYearLan(src.getYearLan());
        item.setMaxLength(src.getMaxLength());
        item.setFontHeight(src.getFontHeight());
        // text is copied straight from the field, as in cloneGeoItem.
        item.text = src.text;

        return item;
    }

    public static WeatherItem cloneWeatherItem(WeatherItem src) {
        if (src == null) {
            return null;
        }
        // Copies three fields: color, space and tmpType.
        WeatherItem item = new WeatherItem();
        item.setColor(src.getColor());
        item.setSpace(src.getSpace());
        item.setTmpType(src.getTmpType());
        return item;
    }

}
