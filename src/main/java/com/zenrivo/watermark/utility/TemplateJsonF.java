/*
 * Builds one fixed watermark template in memory and serializes it with fastjson. xinxitiao fills a
 * WMTemplate whose single top-level item is a type 0 item holding a TPAreaItem. That area nests
 * one type 2 image item and three type 1 text items. The nested items are configured first and
 * attached to the area's list near the end. Edges, heights and positions are given as floats,
 * several of them written as ratios.
 */
package com.zenrivo.watermark.utility;

import com.alibaba.fastjson.JSON;
import com.zenrivo.watermark.template.TPAreaItem;
import com.zenrivo.watermark.template.TPImageItem;
import com.zenrivo.watermark.template.TPItemBase;
import com.zenrivo.watermark.template.TPTextItem;
import com.zenrivo.watermark.template.WMTemplate;

import java.util.ArrayList;

public class TemplateJsonF {
    public void xinxitiao() {
        WMTemplate tp = new WMTemplate();
        tp.setVersion(1);
        tp.setTag(1);
        tp.setState(1);
        // Both build and last-used times are the current epoch milliseconds, turned into strings
        // by string concatenation.
        tp.setBuildTime("" + System.currentTimeMillis());
        tp.setLastUsedTime("" + System.currentTimeMillis());
        tp.setName("信息条");
        tp.setLanguage(0);
        
        TPItemBase textBaseItem = new TPItemBase();
        textBaseItem.setType(0);
        textBaseItem.setAspectRatio(6.0150375f);
        textBaseItem.setLeft(0f);
        textBaseItem.setTop(0.83375f);
        textBaseItem.setRight(0f);
        textBaseItem.setBottom(0f);
        // 位移
        textBaseItem.setTranslateable(true);
        // 旋转
        textBaseItem.setRotateable(true);
        // 缩放
        textBaseItem.setScaleable(true);
        
        // The outer item is the only one with translate, rotate and scale switched on; every
        // nested item below sets all three to false.
        TPAreaItem areaIte = new TPAreaItem();
        textBaseItem.setAreaItem(areaIte);
        
        
        TPItemBase headPicBaseItem = new TPItemBase();
        headPicBaseItem.setType(2);
        headPicBaseItem.setAspectRatio(13.333333f);
        headPicBaseItem.setLeft(0f);
        headPicBaseItem.setTop(0.5488722f);
        headPicBaseItem.setRight(0f);
        headPicBaseItem.setBottom(0f);
        // 位移
        headPicBaseItem.setTranslateable(false);
        // 旋转
        headPicBaseItem.setRotateable(false);
        // 缩放
        headPicBaseItem.setScaleable(false);
        
        TPImageItem imaheIteImageItem = new TPImageItem();
        headPicBaseItem.setImgItem(imaheIteImageItem);
        // The image item is fixed: editing is off and its path is set to /img/pic.png.
        imaheIteImageItem.setEditable(false);
        imaheIteImageItem.setPath("/img/pic.png");
        
        
        TPItemBase nameBaseItem = new TPItemBase();
        nameBaseItem.setType(1);
        nameBaseItem.setExtendAlignType(1);
        nameBaseItem.setAspectRatio(20.131578f);
        // Left edge written as a ratio, 14f / 320 = 0.04375. The second text item reuses it, while
        // the third starts at 133f / 320 = 0.415625.
        nameBaseItem.setLeft(14f / 320);
        nameBaseItem.setTop(0.13157895f);
        nameBaseItem.setRight(0f);
        nameBaseItem.setBottom(0.58270675f);
        nameBaseItem.setTranslateable(false);
        nameBaseItem.setRotateable(false);
        nameBaseItem.setScaleable(false);

        
        // The three text items share font 0 and orientation 1 and differ in max length (20, 16,
        // 24), font height and text. Only this one sets a shadow colour, given in ARGB form with
        // alpha c0.
        TPTextItem nameTextItem = new TPTextItem();
        nameTextItem.setFont(0);
        nameTextItem.setTextOrientation(1);
        nameTextItem.setMaxLength(20);
        nameTextItem.setColor("#ffffff");
        nameTextItem.setShadowColor("#c0000000");
        nameTextItem.setFontheight(0.24812031f);
        nameTextItem.setText("示例店铺");
        nameBaseItem.setTextItem(nameTextItem);

        
        TPItemBase wxBaseItem = new TPItemBase();
        wxBaseItem.setType(1);
        wxBaseItem.setExtendAlignType(1);
        wxBaseItem.setAspectRatio(8.161765f);
        wxBaseItem.setLeft(14f / 320);
        wxBaseItem.setTop(0.65037596f);
        // Right edge 195f / 320 = 0.609375. The next item uses the same top 0.65037596 and bottom
        // 0.09398496 as this one.
        wxBaseItem.setRight(195f / 320);
        wxBaseItem.setBottom(0.09398496f);
        wxBaseItem.setTranslateable(false);
        wxBaseItem.setRotateable(false);
        wxBaseItem.setScaleable(false);
        
        TPTextItem wxtextItem = new TPTextItem();
        wxtextItem.setFont(0);
        wxtextItem.setTextOrientation(1);
        wxtextItem.setMaxLength(16);
        wxtextItem.setColor("#ffffff");
        wxtextItem.setFontheight(0.21804512f);
        wxtextItem.setText("微信:13800000000");
        wxBaseItem.setTextItem(wxtextItem);
        
        TPItemBase idBaseItem = new TPItemBase();
        idBaseItem.setType(1);
        idBaseItem.setExtendAlignType(1);
        idBaseItem.setAspectRatio(10.838235f);
        idBaseItem.setLeft(133f / 320);
        idBaseItem.setTop(0.65037596f);
        idBaseItem.setRight(0.12375f);
        idBaseItem.setBottom(0.09398496f);
        idBaseItem.setTranslateable(false);
        idBaseItem.setRotateable(false);
        idBaseItem.setScaleable(false);

        
        TPTextItem idItem = new TPTextItem();
        idItem.setFont(0);
        idItem.setTextOrientation(1);
        idItem.setMaxLength(24);
        idItem.setColor("#ffffff");
        // Only this text item is bold.
        idItem.setBold(true);
        idItem.setFontheight(0.21804512f);
        idItem.setText("WEIBO ID:示例用户");
        idBaseItem.setTextItem(idItem);

        
        // List order is the order in which the four nested items are stored in the area: image
        // first, then the name text, then the two lower text items.
        ArrayList<TPItemBase> list = new ArrayList<TPItemBase>();
        list.add(headPicBaseItem);
        list.add(nameBaseItem);
        list.add(wxBaseItem);
        list.add(idBaseItem);
        
        areaIte.setItems(list);
        
        ArrayList<TPItemBase> allBases = new ArrayList<TPItemBase>();
        allBases.add(textBaseItem);
        tp.setItems(allBases);
        
        // fastjson serializes the template through its getters, so the area and its item list
        // become nested JSON objects and arrays in list order.
        String jostr = JSON.toJSONString(tp);
        new StringBuilder().append("json str = ").append(jostr);
    }
}
