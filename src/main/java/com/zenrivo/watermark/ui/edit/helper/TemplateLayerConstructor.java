/*
 * Turns watermark templates into editable element trees and keeps their geometry in step with the
 * template data. Each top-level template item becomes an EltGroup whose box is fitted inside the
 * host area by aspect ratio. Each child item becomes an element chosen by its integer type code
 * and placed by fractional left, top, right and bottom margins of the group box. Preview groups
 * are built at INIT_BLOW_UPSCALE size and shown at INIT_ZOOM_SCALE, and the 0.4 factor in
 * applyGroupLayout and the INIT_ZOOM_SCALE factor in changePhotoRefreshTPData assume that pairing.
 * State is shared through static fields of EditModel and LocalImageModel and by changing template
 * items in place.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.EditType;
import com.zenrivo.watermark.bean.TemplateUndoBean;
import com.zenrivo.watermark.font.FontData;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.template.TPItemBase;
import com.zenrivo.watermark.template.TPTextItem;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.template.WMTemplate;
import com.zenrivo.watermark.ui.edit.data.EltBitmap;
import com.zenrivo.watermark.ui.edit.data.EltGeo;
import com.zenrivo.watermark.ui.edit.data.EltGroup;
import com.zenrivo.watermark.ui.edit.data.EltLinearLayout;
import com.zenrivo.watermark.ui.edit.data.EltText;
import com.zenrivo.watermark.ui.edit.data.EltTime;
import com.zenrivo.watermark.ui.edit.data.EltWeather;
import com.zenrivo.watermark.ui.edit.data.TElement;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;
import com.zenrivo.watermark.utility.Utility;
import com.zenrivo.watermark.utility.WeatherData;

import java.util.ArrayList;

/**
 * Declares no instance fields, so the instance methods depend only on their arguments and on
 * static state.
 */
public class TemplateLayerConstructor {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    public static TemplateLayerConstructor instance;

    /**
     * The graffiti and text builders take a parameter with the same name, and inside them that
     * parameter is used instead of this field.
     */
    public static int templateIndex = 1;

    // 元素们的初始化大小为根目录图片尺寸的INIT_ZOOM_SCALE倍,并且按TPItem内的item数组取相对位置
    public static final float INIT_ZOOM_SCALE   = 0.4f;

    // 水印放大到INIT_BLOW_UPSCALE倍的大小再缩小到INIT_ZOOM_SCALE
    public static final float INIT_BLOW_UPSCALE = 2.5f;

    public static final  String SP_STRING        = "%_!";

    // 初始文本大小，高度占屏幕高度的比例
    public static final float  INIT_SIGNL_TEXT_HIGHT = 0.1f;
    public static final float  INIT_SIGNL_TEXT_V_SPACE = 5.0f;

    /**
     * Lays out linear-layout children in one row whose width is the sum of the children's widths
     * plus a gap of 0.2 times the tallest height between neighbours. type picks the alignment
     * within parentW: 32 centres, 2 right-aligns and any other value left-aligns at 0. parentH is
     * not read. Only x is recomputed, and each child keeps its own initTranslateY.
     */
    public static void changeLinearSubItemPosition(ArrayList<TElement> mGroupList, float parentW, float parentH, int type) {
        float maxHeight = 0.0f;
        float left = 0.0f;

        for (TElement e : mGroupList) {
            if (maxHeight < e.getwHeight()) {
                maxHeight = e.getwHeight();
            }

            // A gap is added before every child, using the tallest height seen so far. The
            // subtraction after the loop removes one gap, so n children get n−1 gaps.
            left += (0.2f * maxHeight);
            left += getWidthTrue(e);
        }

        // 线性布局子对象间的分隔距离
        left -= maxHeight * 0.2f;
        // Example: widths 100 then 50 with heights 40 then 20 give left = 8+100+8+50−8 = 158 and
        // space 8. With type 32 and parentW 300 the start is 71, so the children sit at x 71 and
        // 179.
        float space = maxHeight * 0.2f;

        // 起始偏移量默认为左侧对其
        float startOffset = 0;
        if (type == 32) {
            startOffset = (parentW - left) / 2;
        } else if (type == 2) {
            startOffset = parentW - left;
        }

        for (TElement e : mGroupList) {
            // The matrix is reset first so the following translate sets the position outright
            // instead of adding to an earlier offset.
            e.getwMatrix().reset();
            e.initPostTranslate(startOffset, e.initTranslateY);
            startOffset += (space + getWidthTrue(e));
        }
    }

    public static TemplateLayerConstructor getInstance() {
        if (instance == null) {
            instance = new TemplateLayerConstructor();
        }
        return instance;
    }

    /**
     * Types 1, 3 and 4 report their measured text width, and every other element uses entry 2
     * minus entry 0 of getwSrc(). The casts follow the type code, so an element whose code does
     * not match its class throws ClassCastException.
     */
    public static float getWidthTrue(TElement e) {
        float itemWidth = 0.0f;
        int type = e.getItemBaseTP().getType();
        if (type == 1) {
            itemWidth = ((EltText) e).getTextWidth();
        } else if (type == 3) {
            itemWidth = ((EltTime) e).getTextWidth();
        } else if (type == 4) {
            itemWidth = ((EltGeo) e).getTextWidth();
        } else {
            itemWidth = e.getwSrc()[2] - e.getwSrc()[0];
        }
        return itemWidth;
    }

    /**
     *
     * @param eltGroup
     *            待改变的模板
     * @param bean
     *            用于保存改变前的位置数据
     */
    public static void applyGroupLayout(EltGroup eltGroup, TemplateUndoBean bean) {
        // Works as the inverse of the fit in createEltGroup. From the group's current centre
        // (getwDes entries 8 and 9), its user scale doScale and its displayed size (wWidth times
        // 0.4), it derives margin fractions of the parent. These margins and the rotation go into
        // the group's template item, after the old values have been copied into bean for undo.
        TPItemBase group = eltGroup.getAreaItemTP();
        float centerX = eltGroup.getwDes()[8];
        float centerY = eltGroup.getwDes()[9];
        // cutWidth and cutHeight are added back so the stored margins describe the whole margin
        // box that the fit shrank. Example: parentW 1000, wWidth 500, doScale 1 and cutWidth 0
        // give a length of 0.2, and a centre x of 500 then gives left 0.4 and right 0.4.
        float groupLength = eltGroup.doScale * (eltGroup.getwWidth() * 0.4f + eltGroup.cutWidth)
                / eltGroup.getParentW();
        float groupWidth = eltGroup.doScale * (eltGroup.getwHeight() * 0.4f + eltGroup.cutHeight)
                / eltGroup.getParentH();
        float left = centerX / eltGroup.getParentW() - groupLength / 2;
        float top = centerY / eltGroup.getParentH() - groupWidth / 2;
        float bottom = 1 - top - groupWidth;
        float right = 1 - left - groupLength;
        float rotate = eltGroup.doRotate;

        // The old values must be copied before the setters below run, otherwise the undo bean
        // would hold the new ones.
        bean.bottom = group.getBottom();
        bean.top = group.getTop();
        bean.right = group.getRight();
        bean.left = group.getLeft();
        bean.rotate = group.getRotate();

        group.setLeft(left);
        group.setRight(right);
        group.setRotate(rotate);
        group.setTop(top);
        group.setBottom(bottom);
    }

    /**
     * 切换模板
     */
    public static ArrayList<TemplateUndoBean> switchTemplateLayer(TemplateLayer eltLayer) {
        // Writes every group's live geometry into its template item, creating one undo bean per
        // group in list order. It then puts the layer's template into the static
        // EditModel.wmTemplate.
        WMTemplate newTemplate = eltLayer.getwMTemplate();
        ArrayList<TemplateUndoBean> tUndoBeans = new ArrayList<TemplateUndoBean>();
        for (EltGroup item : eltLayer.getEltGrouplist()) {
            TemplateUndoBean bean = new TemplateUndoBean();
            applyGroupLayout(item, bean);
            tUndoBeans.add(bean);
        }
        EditModel.wmTemplate = newTemplate;
        return tUndoBeans;
    }

    /**
     * 还原切换的模板
     */
    public static void undoSwitchTemplateLayer(TemplateLayer eltLayer, ArrayList<TemplateUndoBean> tUndoBeans) {
        // Beans are matched to groups by index, so the list must come from switchTemplateLayer on
        // the same layer with the groups in the same order. If there are fewer beans than groups,
        // get throws IndexOutOfBoundsException.
        int i = 0;
        for (EltGroup item : eltLayer.getEltGrouplist()) {
            TPItemBase group = item.getAreaItemTP();
            TemplateUndoBean bean = tUndoBeans.get(i);
            group.setLeft(bean.left);
            group.setRight(bean.right);
            group.setRotate(bean.rotate);
            group.setTop(bean.top);
            group.setBottom(bean.bottom);
            i++;
        }
    }

    /**
     * Resizes and places each element inside a realAreaW by realAreaH area. Its box is the area
     * minus its fractional margins, and its position is the top-left margin offset. Linear layouts
     * (type 7) recurse into their children with isLinear true and their own extend align type.
     * When isLinear is true, the list is afterwards spread horizontally by
     * changeLinearSubItemPosition, which replaces the x set here; type is read only in that case.
     */
    public final void layoutElements(ArrayList<TElement> mGroupList, float realAreaW, float realAreaH,
            float baseEngineW, float baseEngineH, boolean isLinear, boolean isPreview, int type) {

        for (TElement element : mGroupList) {
            TPItemBase item = element.getItemBaseTP();

            // Example: realAreaW 1000 with left 0.1 and right 0.3 gives a width of 600 and an x
            // offset of 100.
            float groupLength = realAreaW * (1 - item.getLeft() - item.getRight()); // 元素总宽
            float groupWidth = realAreaH * (1 - item.getTop() - item.getBottom());// 元素总高

            float fixLength = realAreaW * item.getLeft(); // 左上角两个点的坐标
            float fixWidth = realAreaH * item.getTop();


            // Types 2, 1, 4 and 3 are cast to their element classes. Text elements receive both
            // parent sizes, while geo and time elements receive only the height.
            if (item.getType() == 2) {
                ((EltBitmap) element).changeBitmap(groupLength, groupWidth, baseEngineW, baseEngineH, isPreview);
            } else if (item.getType() == 1) {
                ((EltText) element).parentH = realAreaH;
                ((EltText) element).parentW = realAreaW;
                element.changeBitmap(groupLength, groupWidth, baseEngineW, baseEngineH, isPreview);
            } else if (item.getType() == 4) {
                ((EltGeo) element).parentH = realAreaH;
                element.changeBitmap(groupLength, groupWidth, baseEngineW, baseEngineH, isPreview);
            } else if (item.getType() == 3) {
                ((EltTime) element).parentH = realAreaH;
                element.changeBitmap(groupLength, groupWidth, baseEngineW, baseEngineH, isPreview);
            } else if (item.getType() == 7) {
                EltLinearLayout mLinear = ((EltLinearLayout) element);
                mLinear.initHandlerData();
                // The children are laid out against the same area as this element, not against the
                // linear layout's own size.
                mLinear.changeBitmapSize(realAreaW, realAreaH, baseEngineW, baseEngineH, isPreview);
                layoutElements(mLinear.getGroupList(), realAreaW, realAreaH, baseEngineW, baseEngineH, true, isPreview, item.getExtendAlignType());
            } else {
                element.changeBitmap(groupLength, groupWidth, baseEngineW, baseEngineH, isPreview);
            }

            // 线性布局本身不做初始平移，其子对象的位置另行排列
            if (item.getType() == 7) {
                element.getwMatrix().reset();
                element.setNeedRefresh(true);
            } else {
                element.getwMatrix().reset();
                element.setNeedRefresh(true);
                element.initPostTranslate(fixLength, fixWidth);
            }
        }

        // 如果传入的数据集为线性布局中的子item，则得对子集按照布局属性进行重新布置
        if (isLinear) {
            // This runs after every element has been resized, because the row width depends on
            // their final widths.
            changeLinearSubItemPosition(mGroupList, realAreaW, realAreaH, type);
        }
    }

    /**
     * Builds a group for a top-level template item. It fits a box with the item's aspect ratio
     * inside the margin box of the base area, centring it on the axis that has spare room. It then
     * builds one child per area item against that fitted size and finally positions and rotates
     * the group. Returns null when the area item has no item list.
     */
    public final EltGroup createEltGroup(TPItemBase group, float baseEngineW, float baseEngineH,
            String rootPathName, boolean isPereview) {
        float doTranslateX;
        float doTranslateY;

        float cutWidth = 0.0f;
        float cutHeight = 0.0f;

        float groupHeight = (1 - group.getTop() - group.getBottom()) * baseEngineH;
        float groupKindLength = (1 - group.getLeft() - group.getRight()) * baseEngineW;
        float axisY = 0;
        float axisX = 0;

        // Here the margin box is narrower than the aspect ratio, so the width fills and the spare
        // height, cutHeight, is split above and below. Example: base 1000×800 with all margins 0.1
        // gives 800×640 (ratio 1.25). Aspect 2 takes this branch: the height becomes 400,
        // cutHeight is 240, and the group goes to x 100, y 80+120 = 200.
        if ((float) groupKindLength / groupHeight < group.getAspectRatio()) {
            groupKindLength = (1 - group.getLeft() - group.getRight()) * baseEngineW;
            groupHeight = groupKindLength / group.getAspectRatio(); // 画面实际大小

            doTranslateX = group.getLeft() * baseEngineW;
            cutHeight = (1 - group.getTop() - group.getBottom()) * baseEngineH - groupHeight;
            doTranslateY = group.getTop() * baseEngineH + cutHeight / 2;
        } else {
            // Otherwise the height fills, and the spare width, cutWidth, is split left and right.
            groupHeight = (1 - group.getTop() - group.getBottom()) * baseEngineH;
            groupKindLength = groupHeight * group.getAspectRatio();
            doTranslateY = group.getTop() * baseEngineH;
            cutWidth = (1 - group.getLeft() - group.getRight()) * baseEngineW - groupKindLength;
            doTranslateX = group.getLeft() * baseEngineW + cutWidth / 2;
        }

        // 预览时先放大INIT_BLOW_UPSCALE倍，随后按INIT_ZOOM_SCALE缩小
        if (isPereview) {
            // 2.5 times 0.4 is 1, so after the later initPostScale the displayed size equals the
            // fitted box while the children are built at 2.5 times that size.
            groupKindLength *= INIT_BLOW_UPSCALE;
            groupHeight *= INIT_BLOW_UPSCALE;
        }

        ArrayList<TElement> viewGroup = new ArrayList<TElement>();

        // More than one colour sets isText, which is passed to the group and to every child. Each
        // child item also gets the group's colour list written into it.
        boolean isText = (group.getColors() != null && group.getColors().size() > 1);
        EltGroup groupPic = new EltGroup(groupKindLength, groupHeight, baseEngineW, baseEngineH,
                false, group.isRotateable(), group.isScaleable(), group.isTranslateable(), false, isText);
        groupPic.setItemBaseTP(group);
        groupPic.setTranslateDrt(group.getTranslateDrt());
        groupPic.cutWidth = cutWidth;
        groupPic.cutHeight = cutHeight;

        if (group.getAreaItem().getItems() == null) {
            return null;
        }

        for (TPItemBase item : group.getAreaItem().getItems()) {
            item.setColors(group.getColors());
            viewGroup.add(createElement(item, groupKindLength, groupHeight, baseEngineW,
                    baseEngineH, isText, rootPathName));
        }

        groupPic.setGroupList(viewGroup);
        groupPic.setAreaItemTP(group);
        groupPic.setParentW(baseEngineW);
        groupPic.setParentH(baseEngineH);

        if (isPereview) {
            // The scale is applied about the origin before translating, so the translation below
            // becomes the displayed top-left corner.
            groupPic.initPostScale(INIT_ZOOM_SCALE, INIT_ZOOM_SCALE, axisX, axisY);
        }

        groupPic.initPostTranslate(doTranslateX, doTranslateY);
        // Rotation is applied last, about the centre held in getwDes entries 8 and 9 after the
        // translation.
        groupPic.postRotate(group.getRotate(), groupPic.getwDes()[8], groupPic.getwDes()[9]);

        return groupPic;
    }

    /**
     * Dispatches on the item's type code: 1 text, 2 bitmap, 3 time, 4 geo, 5 weather and 7 linear
     * layout; any other code returns null. createBitmap and createWeather do not attach the
     * template item themselves, so it is attached here for those two cases, while the other
     * builders attach it inside.
     */
    public final TElement createElement(TPItemBase item, float groupKindLength, float groupHeight,
            float baseEngineW, float baseEngineH, boolean isText, String rootPathName) {
        TElement e = null;
        switch (item.getType()) {
            case 2:
                e = createBitmap(item, groupKindLength, groupHeight, baseEngineW, baseEngineH,
                        isText, rootPathName);
                e.setItemBaseTP(item);
                break;
            case 1:
                e = createText(item, groupKindLength, groupHeight, baseEngineW, baseEngineH,
                        isText);
                break;
            case 3:
                e = createTime(item, groupKindLength, groupHeight, baseEngineW, baseEngineH, isText);
                break;
            case 4:
                e = createGeo(item, groupKindLength, groupHeight, baseEngineW, baseEngineH, isText);
                break;
            case 5:
                e = createWeather(item, groupKindLength, groupHeight, baseEngineW, baseEngineH,
                        isText);
                e.setItemBaseTP(item);
                break;
            case 7:
                e = createLinearLayout(item, groupKindLength, groupHeight, baseEngineW,
                        baseEngineH, isText, rootPathName);
                break;
            default:
                break;
        }

        return e;
    }

    /**
     * The child box and offset come from the item's margin fractions of the group size. For
     * example, a group 500 wide with left 0.2 and right 0.2 gives a width of 300 at x 100. The
     * multi-image flag is set only when isText is true and the item has more than one image item.
     */
    public final EltBitmap createBitmap(TPItemBase item, float groupLength, float groupHeight,
            float baseEngineW, float baseEngineH, boolean isText, String rootPathName) {
        float groupWidth = (1 - item.getLeft() - item.getRight()) * groupLength;
        float groupKindHeight = (1 - item.getTop() - item.getBottom()) * groupHeight;
        float fixLength = item.getLeft() * groupLength;
        float fixWidth = item.getTop() * groupHeight;

        EltBitmap groupPic = new EltBitmap(groupWidth, groupKindHeight, baseEngineW, baseEngineH, false,
                item.isRotateable(), item.isScaleable(), item.isTranslateable(), item.getImgItem().isEditable(),
                isText && item.getImgItems() != null && item.getImgItems().size() > 1, rootPathName);
        groupPic.initPostTranslate(fixLength, fixWidth);
        return groupPic;
    }

    /**
     * Uses the same margin arithmetic as createBitmap. initTextBoundSrc(0) runs after the item is
     * attached and before the element is translated.
     */
    public final EltText createText(TPItemBase item, float groupLength, float groupHeight,
            float baseEngineW, float baseEngineH, boolean isText) {
        float groupWidth = (1 - item.getLeft() - item.getRight()) * groupLength;
        float groupKindHeight = (1 - item.getTop() - item.getBottom()) * groupHeight;
        float fixLength = item.getLeft() * groupLength;
        float fixWidth = item.getTop() * groupHeight;

        EltText groupPic = new EltText(groupWidth, groupKindHeight, baseEngineW, baseEngineH, false,
                item.isRotateable(), item.isScaleable(), item.isTranslateable(), item.getTextItem()
                        .isEidtable(), groupHeight, groupLength, isText);
        groupPic.setItemBaseTP(item);
        groupPic.initTextBoundSrc(0);
        groupPic.initPostTranslate(fixLength, fixWidth);
        return groupPic;
    }

    public final EltTime createTime(TPItemBase item, float groupLength, float groupHeight,
            float baseEngineW, float baseEngineH, boolean isText) {
        float fixLength = item.getLeft() * groupLength;
        float fixWidth = item.getTop() * groupHeight;

        float groupWidth = (1 - item.getLeft() - item.getRight()) * groupLength;
        float groupKindHeight = (1 - item.getTop() - item.getBottom()) * groupHeight;

        // An empty time text is filled from EltTimeHelper and written back into the template item,
        // so a later build finds it set and keeps it.
        if (TextUtils.isEmpty(item.getTimeItem().text)) {
            String timeText = EltTimeHelper.getTimeString(item.getTimeItem());
            item.getTimeItem().text = timeText;
        }

        EltTime groupPic = new EltTime(groupWidth, groupKindHeight, baseEngineW, baseEngineH, false,
                item.isRotateable(), item.isScaleable(), item.isTranslateable(), true, groupHeight, isText);
        groupPic.setItemBaseTP(item);
        groupPic.initTextBoundSrc(0);
        groupPic.initPostTranslate(fixLength, fixWidth);
        return groupPic;
    }

    public final EltGeo createGeo(TPItemBase item, float groupLength, float groupHeight, float baseEngineW,
            float baseEngineH, boolean isText) {
        float fixLength = item.getLeft() * groupLength;
        float fixWidth = item.getTop() * groupHeight;
        float groupWidth = (1 - item.getLeft() - item.getRight()) * groupLength;
        float groupKindHeight = (1 - item.getTop() - item.getBottom()) * groupHeight;

        // Only an empty text is filled. Geo type 1 takes the stored address or the select-location
        // string resource, and any other type takes the stored coordinate or a fixed placeholder.
        // The chosen value is written back into the template item.
        if (TextUtils.isEmpty(item.getGeoItem().text)) {
            if (item.getGeoItem().getGeoType() == 1) {
                if (!TextUtils.isEmpty(LocalImageModel.wAddress)) {
                    item.getGeoItem().text = LocalImageModel.wAddress;
                } else {
                    item.getGeoItem().text = WApplication.get().getString(R.string.select_location);
                }
            } else {
                if (!TextUtils.isEmpty(LocalImageModel.wCoordinate)) {
                    item.getGeoItem().text = LocalImageModel.wCoordinate;
                } else {
                    item.getGeoItem().text = "00°00′N,00°00′W";
                }
            }
        }

        EltGeo groupPic = new EltGeo(groupWidth, groupKindHeight, baseEngineW, baseEngineH, false,
                item.isRotateable(), item.isScaleable(), item.isTranslateable(), true, groupHeight, isText);
        groupPic.setItemBaseTP(item);
        groupPic.initTextBoundSrc(0);
        groupPic.initPostTranslate(fixLength, fixWidth);
        return groupPic;
    }

    public final EltWeather createWeather(TPItemBase item, float groupLength, float groupHeight,
            float baseEngineW, float baseEngineH, boolean isText) {
        float groupWidth = (1 - item.getLeft() - item.getRight()) * groupLength;
        float groupKindHeight = (1 - item.getTop() - item.getBottom()) * groupHeight;
        float fixLength = item.getLeft() * groupLength;
        float fixWidth = item.getTop() * groupHeight;

        // Unlike time and geo, the icon and temperature are overwritten on every build from
        // LocalImageModel. wWeatherType indexes weatherResIds, so a value outside that array
        // throws ArrayIndexOutOfBoundsException.
        item.getWeatherItem().weatherId = WeatherData.weatherResIds[LocalImageModel.wWeatherType];
        item.getWeatherItem().tmp = LocalImageModel.WTemperature + "°";
        EltWeather groupPic = new EltWeather(groupWidth, groupKindHeight, baseEngineW, baseEngineH,
                false, item.isRotateable(), item.isScaleable(), item.isTranslateable(), false, isText);
        groupPic.initPostTranslate(fixLength, fixWidth);

        return groupPic;
    }

    /**
     * Builds each child through createElement against the enclosing group size. It then spreads
     * the children in a row with the same width and gap arithmetic as changeLinearSubItemPosition,
     * but aligned within baseEngineW. The layout starts at zero size and calls initData only after
     * all children are placed.
     */
    public final EltLinearLayout createLinearLayout(TPItemBase item, float groupLength, float groupHeight,
            float baseEngineW, float baseEngineH, boolean isText, String rootPathName) {
        EltLinearLayout groupPic = new EltLinearLayout(0.0f, 0.0f);
        groupPic.setItemBaseTP(item);
        TElement e = null;
        float left = 0.0f;
        float maxHeight = 0.0f;

        for (TPItemBase ee : item.getLinearLyout().getAreaItem().getItems()) {
            e = createElement(ee, groupLength, groupHeight, baseEngineW, baseEngineH, isText,
                    rootPathName);
            if (maxHeight < e.getwHeight()) {
                maxHeight = e.getwHeight();
            }
            left += 0.2f * maxHeight;
            left += getWidthTrue(e);
            groupPic.getGroupList().add(e);
        }

        // 线性布局子对象间的分隔距离
        left -= maxHeight * 0.2f;
        float space = maxHeight * 0.2f;

        // 起始偏移量默认为居中
        float startOffset = baseEngineW - left;
        startOffset /= 2;
        // Align 32 and any unlisted value keep the centred offset, 2 doubles it to right-align,
        // and 1 sets it to 0 to left-align. Example: baseEngineW 1000 and a row width of 400 give
        // 300 centred, 600 right-aligned and 0 left-aligned.
        if (item.getExtendAlignType() == 32) {

        } else if (item.getExtendAlignType() == 2) {
            startOffset *= 2;
        } else if (item.getExtendAlignType() == 1) {
            startOffset = 0.0f;
        }

        for (TElement ee : groupPic.getGroupList()) {
            ee.getwMatrix().reset();
            ee.initPostTranslate(startOffset, ee.initTranslateY);
            startOffset += (space + getWidthTrue(ee));
        }

        groupPic.initData(baseEngineW, baseEngineH);
        return groupPic;
    }

    /**
     * 更换图片时重新根据模板布局TemplateLayer
     *
     * @param eltLayer
     *            模板层数据
     * @param engineWidth
     *            容器区域宽度
     * @param engineHeight
     *            容器区域高度
     */
    public void changePhotoRefreshTPData(TemplateLayer eltLayer, float engineWidth,
            float engineHeight, boolean isText) {
        // 更换图片
        if (null == eltLayer) {
            return;
        }
        // For each group this records where the old displayed box sat and reruns the aspect fit of
        // createEltGroup for the new engine size. It then rebuilds the group and its children at
        // INIT_BLOW_UPSCALE size and rebuilds the matrix from scratch. Finally it carries over the
        // user's rotation, scale and translation.
        for (EltGroup p : eltLayer.getEltGrouplist()) {
            TPItemBase group = p.getAreaItemTP();

            float baseEngineW = p.getParentW();
            float baseEngineH = p.getParentH();
            // This is the old displayed size, since the group is drawn at INIT_ZOOM_SCALE of its
            // built size.
            float layerW = p.getwWidth() * INIT_ZOOM_SCALE;
            float layerH = p.getwHeight() * INIT_ZOOM_SCALE;

            // kindWidth holds the old y offset and kindHeight the old x offset. Together with the
            // paddings below, they give the old free space on each side.
            float kindWidth = p.initTranslateY;
            float kindHeight = p.initTranslateX;

            // 原位置下方与右侧的剩余距离
            float paddingTop = baseEngineH - layerH - kindWidth;
            float paddingLeft = baseEngineW - layerW - kindHeight;

            float currentHeight;
            float currentWidth;
            float doTranslateX;
            float doTranslateY;
            float yperheight;
            float xperwidth;
            float doScale;
            float doRotateDegree;

            float groupHeight = (1 - group.getTop() - group.getBottom()) * engineHeight;
            float groupWidth = (1 - group.getLeft() - group.getRight()) * engineWidth;
            float cutWidth = 0;
            float cutHeight = 0;

            // Same fit as createEltGroup, now against the new engine size. cutWidth and cutHeight
            // are stored on the group, where applyGroupLayout reads them.
            if ((float) groupWidth / groupHeight < group.getAspectRatio()) {// 宽度占满
                currentWidth = (1 - group.getLeft() - group.getRight()) * engineWidth;
                currentHeight = currentWidth / group.getAspectRatio(); // 画面实际大小
                doTranslateX = group.getLeft() * engineWidth;
                cutHeight = (1 - group.getTop() - group.getBottom()) * engineHeight - currentHeight;
                doTranslateY = group.getTop() * engineHeight + cutHeight / 2;
            } else {
                currentHeight = (1 - group.getTop() - group.getBottom()) * engineHeight;
                currentWidth = currentHeight * group.getAspectRatio();
                doTranslateY = group.getTop() * engineHeight;
                cutWidth = (1 - group.getLeft() - group.getRight()) * engineWidth - currentWidth;
                doTranslateX = group.getLeft() * engineWidth + cutWidth / 2;
            }

            p.cutWidth = cutWidth;
            p.cutHeight = cutHeight;

            // 新位置下方与右侧的剩余距离
            yperheight = engineHeight - currentHeight - doTranslateY;
            xperwidth = engineWidth - currentWidth - doTranslateX;

            // The sizes are enlarged only after the free space is measured, so yperheight and
            // xperwidth stay in displayed units like paddingTop and paddingLeft.
            currentHeight *= INIT_BLOW_UPSCALE;
            currentWidth *= INIT_BLOW_UPSCALE;

            // 底大小
            p.changeBitmapSize(currentWidth, currentHeight, engineWidth, engineHeight, isText);

            ArrayList<TElement> mGroupList = p.getGroupList();
            if (null != mGroupList) {
                // isText is passed as the isPreview argument, and the children are laid out inside
                // the enlarged group size.
                layoutElements(mGroupList, currentWidth, currentHeight, engineWidth, engineHeight,
                        false, isText, 0);
            }

            // The order scale, translate, rotate, user scale matters, because rotation and user
            // scale are applied about the centre that the earlier steps produce.
            p.getwMatrix().reset();
            p.initPostScale(INIT_ZOOM_SCALE, INIT_ZOOM_SCALE, 0, 0);

            p.initPostTranslate(doTranslateX, doTranslateY);

            // Each saved value is cleared from the group before the matching post call replays it
            // about the new centre.
            doRotateDegree = p.doRotate;

            p.doRotate = 0;
            p.postRotate(doRotateDegree, p.getwDes()[8], p.getwDes()[9]);

            doScale = p.doScale;
            p.doScale = 1;
            p.postScale(doScale, doScale, p.getwDes()[8], p.getwDes()[9]);

            // The user's translation is rescaled separately on each axis. A positive offset is
            // multiplied by new free space over old free space on the right or bottom, and a
            // negative one by the new left or top offset over the old one. Example: doTranslateX
            // 50, old paddingLeft 200 and new xperwidth 100 give 25. A zero divisor leaves the
            // offset unchanged.
            float realTransX = p.doTranslateX;
            float realTransY = p.doTranslateY;

            if (realTransX > 0) {
                if (0 != paddingLeft)
                    realTransX = xperwidth * realTransX / paddingLeft;
            } else {
                if (0 != kindHeight)
                    realTransX = doTranslateX * realTransX / kindHeight;
            }

            if (realTransY > 0) {
                if (0 != paddingTop)
                    realTransY = yperheight * realTransY / paddingTop;
            } else {
                if (0 != kindWidth)
                    realTransY = doTranslateY * realTransY / kindWidth;
            }
            p.doTranslateX = 0;
            p.doTranslateY = 0;
            // Clamps the offset so the translated centre stays between 0 and the parent width and
            // height. For example, a centre at 950 with parent width 1000 and offset 100 would
            // reach 1050, so the offset is cut to 50.
            float startW = realTransX + p.getwDes()[8];
            if (startW < 0) {
                realTransX -= startW;
            }
            if (startW > p.getParentW()) {
                realTransX -= (startW - p.getParentW());
            }

            float startH = realTransY + p.getwDes()[9];
            if (startH < 0) {
                realTransY -= startH;
            }
            if (startH > p.getParentH()) {
                realTransY -= (startH - p.getParentH());
            }

            p.postTranslate(realTransX, realTransY);
        }
    }

    /**
     * Resizes an existing single-text layer for new text. It measures the text at 10 percent of
     * engineHeight, builds a padded box and shrinks the size if the box is wider than engineWidth.
     * It then writes the text, the font height fraction, the aspect ratio and centred margins into
     * the first child of the template's first item, and relays out through
     * changePhotoRefreshTPData.
     */
    public void changeTextTemplateLayer(TemplateLayer layer, String text, float engineWidth,
            float engineHeight) {
        Paint p = new Paint();
        float textSize = engineHeight * INIT_SIGNL_TEXT_HIGHT;

        p.setTextSize(textSize);

        Paint.FontMetrics fm = p.getFontMetrics();

        float fontHeight = fm.bottom - fm.top; // 单行高

        // A null split returns before anything in the layer is changed.
        String[] multiTextSplit = Utility.getSplitString(text);// 按行切割字符串
        if(multiTextSplit == null){
            return;
        }
        int rowNum = multiTextSplit.length;
        float maxRowWidth = 0;

        float tempLen = 0;
        for (int i = 0; i < rowNum; ++i) {
            tempLen = p.measureText(multiTextSplit[i]);
            if (maxRowWidth < tempLen) {
                maxRowWidth = tempLen;
            }
        }

        // One line is padded to 1.4 times the line height and several lines to 1.1 times their
        // total, while the width is 1.2 times the widest line. Example: two lines of height 50
        // give a box height of 110.
        float realHeight = rowNum * fontHeight;

        if (rowNum == 1) {
            realHeight = realHeight * 1.4f;
        } else {
            realHeight = realHeight * 1.1f;
        }

        float realWidth = maxRowWidth * 1.2f;

        if (realWidth > engineWidth) {
            // The size is divided by the overflow ratio plus 0.1, and all lines are measured again
            // at the new size. For example, a width of 1200 on an engineWidth of 1000 divides the
            // size by 1.3.
            textSize /= realWidth / engineWidth + 0.1f;

            p.setTextSize(textSize);

            fm = p.getFontMetrics();
            fontHeight = fm.bottom - fm.top; // 单行高

            multiTextSplit = Utility.getSplitString(text);// 按行切割字符串
            if(multiTextSplit == null){
                return ;
            }
            rowNum = multiTextSplit.length;
            maxRowWidth = 0;
            for (int i = 0; i < rowNum; ++i) {
                tempLen = p.measureText(multiTextSplit[i]);
                if (maxRowWidth < tempLen) {
                    maxRowWidth = tempLen;
                }
            }

            realHeight = rowNum * fontHeight;

            if (rowNum == 1) {
                realHeight = realHeight * 1.4f;
            } else {
                realHeight = realHeight * 1.1f;
            }

            realWidth = maxRowWidth * 1.2f;
        }

        TPItemBase item = layer.getwMTemplate().getItems().get(0);
        TPItemBase subItem = item.getAreaItem().getItems().get(0);

        TPTextItem textItem = subItem.getTextItem();

        textItem.setEidtable(true);
        // Stored as a fraction of the box height rather than in pixels.
        textItem.setFontheight(textSize / realHeight);
        textItem.setText(text);

        float scaleWidth = realWidth / engineWidth;
        float aspectscale = realWidth / realHeight;

        item = layer.getwMTemplate().getItems().get(0);
        item.setAspectRatio(aspectscale);

        // Left and right split equally the width not covered by scaleWidth. Top and bottom split
        // what remains after scaleWidth divided by the aspect ratio.
        float toleft = (1 - scaleWidth);
        item.setTop((1 - scaleWidth / aspectscale) / 2);
        item.setBottom((1 - scaleWidth / aspectscale) / 2);
        item.setLeft(toleft / 2);
        item.setRight(toleft / 2);

        changePhotoRefreshTPData(layer, engineWidth, engineHeight, false);
    }

    /**
     * Builds a watermark layer. The template path is wrapped according to its state: 0 for assets,
     * 1 for SD card, 4 for a fixed marker meaning a custom pattern, and any other state keeps the
     * raw path. One group is created per top-level item, with isText used as the preview flag.
     */
    public TemplateLayer newAndInitTemplateLayer(WMTemplate template, float engineWidth, float engineHeight, boolean isText) {
        String rootPathName = template.getPath();
        int state = template.getState();
        switch (state) {
            case 0:
                rootPathName = TemplateUtils.Scheme.ASSETPART.wrap(rootPathName);
                break;
            case 1:
                rootPathName = TemplateUtils.Scheme.SDPART.wrap(rootPathName);
                break;
            case 4:
                rootPathName = "__custom_";// 表示图案是自定义的
                break;
        }

        TemplateLayer eltPhotoLayer = new TemplateLayer(EditType.EDIT_WATERMARK, (int) engineWidth, (int) engineHeight);
        ArrayList<EltGroup> mEltGroupList = new ArrayList<EltGroup>();
        for (TPItemBase group : (ArrayList<TPItemBase>) (ArrayList) template.getItems()) {
            EltGroup layer = createEltGroup(group, engineWidth, engineHeight, rootPathName, isText);
            mEltGroupList.add(layer);
        }

        eltPhotoLayer.setEltGrouplist(mEltGroupList);
        eltPhotoLayer.setwMTemplate(template);
        return eltPhotoLayer;
    }

    /**
     * Builds a paint layer whose single group keeps the engine's aspect ratio. On the driving axis
     * the group covers 0.65 of the photo, or engine over photo when the photo is larger than the
     * engine on that axis. Wide engines drive by width and tall ones by height, and a square
     * engine drives by height for a portrait photo and by width otherwise.
     */
    public TemplateLayer newAndInitTemplateLayerForGraffiti(String rootPathName, float engineWidth,
            float engineHeight, float photoWidth, float photoHeight, int templateIndex) {
        float scaleWidth = 0.65f;
        float scaleHeight = 0.65f;

        float aspectscale;

        // Example: photo 2000×3000 with engine 1080×1920 takes the height path. 1920 < 3000 gives
        // scaleHeight 0.64, and aspect 0.5625 gives scaleWidth 0.36. The top and bottom margins
        // are then 0.18 and the left and right margins 0.32.
        if (photoWidth < photoHeight) {
            if (engineWidth > engineHeight) {
                if (!(engineWidth >= photoWidth)) {
                    scaleWidth = engineWidth / photoWidth;
                }
                aspectscale = engineWidth / engineHeight;
                scaleHeight = scaleWidth / aspectscale;
            } else {
                if (!(engineHeight >= photoHeight)) {
                    scaleHeight = engineHeight / photoHeight;
                }
                aspectscale = engineWidth / engineHeight;
                scaleWidth = scaleHeight * aspectscale;
            }
        } else {
            if (!(engineWidth < engineHeight)) {
                if (!(engineWidth >= photoWidth)) {
                    scaleWidth = engineWidth / photoWidth;
                }
                aspectscale = engineWidth / engineHeight;
                scaleHeight = scaleWidth / aspectscale;
            } else {
                if (!(engineHeight >= photoHeight)) {
                    scaleHeight = engineHeight / photoHeight;
                }
                aspectscale = engineWidth / engineHeight;
                scaleWidth = scaleHeight * aspectscale;
            }
        }

        // The returned template is changed directly: its name gets the index suffix, and its first
        // item gets the new aspect ratio and margins.
        WMTemplate template = TemplateData.instance().getGraffitiTemplate();
        template.setName(template.getName() + "_" + templateIndex);
        TPItemBase item = template.getItems().get(0);
        item.setAspectRatio(aspectscale);

        float toleft = (1 - scaleHeight);
        item.setTop(toleft / 2);
        item.setBottom(toleft / 2);
        toleft = (1 - scaleWidth);
        item.setLeft(toleft / 2);
        item.setRight(toleft / 2);

        // The layer and its groups are sized to the photo, not the engine, and built in preview
        // mode with no root path. The image path is then set on the first element's item.
        TemplateLayer eltPhotoLayer = new TemplateLayer(EditType.EDIT_PAINT, (int) photoWidth, (int) photoHeight);
        ArrayList<EltGroup> mEltGroupList = new ArrayList<EltGroup>();
        for (TPItemBase group : (ArrayList<TPItemBase>) (ArrayList) template.getItems()) {
            EltGroup layer = createEltGroup(group, photoWidth, photoHeight, null, true);
            mEltGroupList.add(layer);
        }

        TElement ele = mEltGroupList.get(0).getGroupList().get(0);
        ele.getItemBaseTP().getImgItem().setPath(rootPathName);

        eltPhotoLayer.setEltGrouplist(mEltGroupList);
        eltPhotoLayer.setwMTemplate(template);

        return eltPhotoLayer;
    }

    /**
     * Creates a new text layer using the measuring steps of changeTextTemplateLayer. The measuring
     * paint uses EditModel.textTypeFace when it is not -1, the text is set to black, and the
     * margins depend on the engine's orientation. Returns null when the text cannot be split.
     */
    public TemplateLayer newAndInitTemplateLayerForText(String text, float engineWidth,
            float engineHeight, int templateIndex) {
        Paint p = new Paint();
        float textSize = engineHeight * INIT_SIGNL_TEXT_HIGHT;

        p.setTextSize(textSize);
        if (EditModel.textTypeFace != -1) {
            Typeface tf = FontData.getInstance().getTypeface(EditModel.textTypeFace);
            p.setTypeface(tf);
        }
        Paint.FontMetrics fm = p.getFontMetrics();

        float fontHeight = fm.bottom - fm.top; // 单行高

        String[] multiTextSplit = Utility.getSplitString(text);// 按行切割字符串
        if(multiTextSplit == null){
            return null;
        }
        int rowNum = multiTextSplit.length;
        float maxRowWidth = 0;

        float tempLen;
        for (int i = 0; i < rowNum; ++i) {
            tempLen = p.measureText(multiTextSplit[i]);
            if (maxRowWidth < tempLen) {
                maxRowWidth = tempLen;
            }
        }

        float realHeight = rowNum * fontHeight;

        if (rowNum == 1) {
            realHeight = realHeight * 1.4f;
        } else {
            realHeight = realHeight * 1.1f;
        }

        float realWidth = maxRowWidth * 1.2f;

        if (realWidth > engineWidth) {
            textSize /= realWidth / engineWidth + 0.1f;

            p.setTextSize(textSize);

            fm = p.getFontMetrics();
            fontHeight = fm.bottom - fm.top; // 单行高

            multiTextSplit = Utility.getSplitString(text);// 按行切割字符串
            if(multiTextSplit == null){
                return null;
            }
            rowNum = multiTextSplit.length;
            maxRowWidth = 0;
            for (int i = 0; i < rowNum; ++i) {
                tempLen = p.measureText(multiTextSplit[i]);
                if (maxRowWidth < tempLen) {
                    maxRowWidth = tempLen;
                }
            }

            realHeight = rowNum * fontHeight;

            if (rowNum == 1) {
                realHeight = realHeight * 1.4f;
            } else {
                realHeight = realHeight * 1.1f;
            }

            realWidth = maxRowWidth * 1.2f;
        }

        WMTemplate template = TemplateData.instance().getTextTemplate();
        template.setName(template.getName() + "_" + templateIndex);
        TPItemBase subItem = template.getItems().get(0);
        subItem = subItem.getAreaItem().getItems().get(0);

        TPTextItem textItem = subItem.getTextItem();

        textItem.setColor("#000000");
        textItem.setEidtable(true);
        textItem.setFontheight(textSize / realHeight);
        textItem.setFont(EditModel.textTypeFace);
        textItem.setText(text);

        float scaleWidth;
        float scaleHeight;
        float aspectscale;

        // Portrait engines size the box by its width fraction, and landscape or square engines by
        // its height fraction, with the other fraction following from the text's aspect ratio.
        // Example: realWidth 600 and realHeight 200 on a 1000×800 engine give scaleHeight 0.25 and
        // scaleWidth 0.75. The margins are then 0.375 top and bottom and 0.125 left and right.
        if (engineWidth < engineHeight) {
            scaleWidth = realWidth / engineWidth;
            aspectscale = (realWidth / realHeight);
            scaleHeight = scaleWidth / aspectscale;
        } else {
            scaleHeight = (realHeight / engineHeight);
            aspectscale = realWidth / realHeight;
            scaleWidth = scaleHeight * aspectscale;
        }

        TPItemBase item = template.getItems().get(0);
        item.setAspectRatio(aspectscale);

        float toleft = (1 - scaleHeight);
        item.setTop(toleft / 2);
        item.setBottom(toleft / 2);
        toleft = (1 - scaleWidth);
        item.setLeft(toleft / 2);
        item.setRight(toleft / 2);

        TemplateLayer eltPhotoLayer = new TemplateLayer(EditType.EDIT_TEXT, (int) engineWidth, (int) engineHeight);
        ArrayList<EltGroup> mEltGroupList = new ArrayList<EltGroup>();
        for (TPItemBase group : (ArrayList<TPItemBase>) (ArrayList) template.getItems()) {
            EltGroup layer = createEltGroup(group, engineWidth, engineHeight, null, true);
            mEltGroupList.add(layer);
        }

        TElement ele = mEltGroupList.get(0).getGroupList().get(0);
        ele.getItemBaseTP().getTextItem().setText(text);

        eltPhotoLayer.setEltGrouplist(mEltGroupList);
        eltPhotoLayer.setwMTemplate(template);

        return eltPhotoLayer;
    }

}
