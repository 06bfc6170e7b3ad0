/*
 * Data model for one parsed template element. It holds the element's type code, its bounds,
 * background colors, alpha, aspect ratio and rotation, plus scale, rotate and translate
 * permissions and bitmasks for alignment and movement directions. Each kind of content (area,
 * image, text, repeat, time, weather, geo, linear layout) has its own optional sub-object that
 * stays null unless set. Images can be held as a single imgItem or as a list imgItems. getImgItem
 * and setImgItemPath reconcile the two by preferring the single item and falling back to the
 * list's first entry.
 */
package com.zenrivo.watermark.template;

import java.util.List;

public class TPItemBase {
	/**
	 * Public as well as wrapped by getType/setType, so callers may write it directly.
	 */
	public int type;

	/** 起点X. */
	private float left;

	/** 起点Y. */
	private float top;

	/** 终点X. */
	private float right;

	/** 终点Y. */
	private float bottom;

	/** 背景颜色. */
	private List<String> colors;

	/** 整体透明度. */
	private float alpha = 1;

	/** 纵横比. */
	private float aspectRatio;

	/** 旋转角度. */
	private float rotate;

	/**
	 * 对齐方向<br>
	 * <ul>
	 * <li>居中: 32</li>
	 * <li>左对齐: 1</li>
	 * <li>右对齐: 2</li>
	 * <li>上对齐: 4</li>
	 * <li>下对齐: 8</li>
	 * </ul>
	 */
	private int extendAlignType = TPAlignType.KTYPE_CENTER;

	/**
	 * 是否支持缩放.
	 */
	private boolean scaleable;
	private boolean rotateable;
	private boolean translateable;

	/**
	 * 可平移方向<br>
	 * <ul>
	 * <li>左: 1</li>
	 * <li>右: 2</li>
	 * <li>上: 4</li>
	 * <li>下: 8</li>
	 * </ul>
	 */
	private int translateDrt = 0x0;

	/** 区域Item. */
	private TPAreaItem areaItem;
	/** Img组件. */
	private TPImageItem imgItem;

	/**
	 * Multi-image form; when imgItem is null, getImgItem returns this list's first entry.
	 */
	private List<TPImageItem> imgItems;

	/** Text组件. */
	private TPTextItem textItem;

	/** 重复组件. */
	private TPRepeatItem rptItem;

	private TTimeItem timeItem;

	private WeatherItem weatherItem;

	private TGeoItem geoItem;

	/**
	 * Linear-layout content, which wraps its own TPAreaItem of children together with a
	 * horizontal/vertical flag.
	 */
	private TPItemLinerlayout linearLyout;

	/**
	 * Clears and nulls both colors and imgItems, but only when they are non-empty; an empty list
	 * is left in place. clear() empties the list object itself, so any other holder of the same
	 * reference also sees it emptied.
	 */
	public void clearColors() {
		if (colors != null && colors.size() > 0) {
			colors.clear();
			colors = null;
		}
		if (imgItems != null && imgItems.size() > 0) {
			imgItems.clear();
			imgItems = null;
		}
	}

	public float getAlpha() {
		return alpha;
	}

	public TPAreaItem getAreaItem() {
		return areaItem;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public float getBottom() {
		return bottom;
	}

	public List<String> getColors() {
		return colors;
	}

	public int getExtendAlignType() {
		return extendAlignType;
	}

	public TGeoItem getGeoItem() {
		return geoItem;
	}

	/**
	 * Example: imgItem null with imgItems [a, b] returns a, and a non-null imgItem is returned
	 * even when the list has entries.
	 */
	public TPImageItem getImgItem() {
		if (imgItem != null) {
			return imgItem;
		} else if (imgItems != null && imgItems.size() > 0) {
			return imgItems.get(0);
		}
		// Reached only when imgItem is null and the list is null or empty, so the result is null.
		return imgItem;
	}

	public List<TPImageItem> getImgItems() {
		return imgItems;
	}

	public float getLeft() {
		return left;
	}

	public TPItemLinerlayout getLinearLyout() {
		return linearLyout;
	}

	public float getRight() {
		return right;
	}

	public float getRotate() {
		return rotate;
	}

	public TPRepeatItem getRptItem() {
		return rptItem;
	}

	public TPTextItem getTextItem() {
		return textItem;
	}

	public TTimeItem getTimeItem() {
		return timeItem;
	}

	public float getTop() {
		return top;
	}

	public int getTranslateDrt() {
		return translateDrt;
	}

	public int getType() {
		return type;
	}

	public WeatherItem getWeatherItem() {
		return weatherItem;
	}

	public boolean isRotateable() {
		return rotateable;
	}

	public boolean isScaleable() {
		return scaleable;
	}

	public boolean isTranslateable() {
		return translateable;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setAreaItem(TPAreaItem areaItem) {
		this.areaItem = areaItem;
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	/**
	 * Stores the caller's list reference; a later clearColors empties that same list.
	 */
	public void setColors(List<String> colors) {
		this.colors = colors;
	}

	public void setExtendAlignType(int extendAlignType) {
		this.extendAlignType = extendAlignType;
	}

	public void setGeoItem(TGeoItem geoItem) {
		this.geoItem = geoItem;
	}

	public void setImgItem(TPImageItem imgItem) {
		this.imgItem = imgItem;
	}

	/**
	 * Picks which image receives the path. Example: with imgItems of size 3, index 1 sets the
	 * second entry. Index 5 is out of range and falls back to getImgItem(), which means imgItem if
	 * set, else entry 0. With a one-element list, index 0 sets entry 0, and any index of 1 or more
	 * takes the fallback branch. When no image exists at all, the path is dropped.
	 */
	public void setImgItemPath(String path, int index) {
		if (imgItems == null || imgItems.size() == 0 || imgItems.size() <= index) {
			TPImageItem item = getImgItem();
			if (item != null) {
				item.setPath(path);
			}
		} else {
			if (imgItems.size() == 1) {
				imgItems.get(0).setPath(path);
			} else {
				imgItems.get(index).setPath(path);
			}
		}
	}

	public void setImgItems(List<TPImageItem> imgItems) {
		this.imgItems = imgItems;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setLinearLyout(TPItemLinerlayout linearLyout) {
		this.linearLyout = linearLyout;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
	}

	public void setRotateable(boolean rotateable) {
		this.rotateable = rotateable;
	}

	public void setRptItem(TPRepeatItem rptItem) {
		this.rptItem = rptItem;
	}

	public void setScaleable(boolean scaleable) {
		this.scaleable = scaleable;
	}

	public void setTextItem(TPTextItem textItem) {
		this.textItem = textItem;
	}

	public void setTimeItem(TTimeItem timeItem) {
		this.timeItem = timeItem;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public void setTranslateDrt(int translateDrt) {
		this.translateDrt = translateDrt;
	}

	public void setTranslateable(boolean translateable) {
		this.translateable = translateable;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWeatherItem(WeatherItem weatherItem) {
		this.weatherItem = weatherItem;
	}

}
