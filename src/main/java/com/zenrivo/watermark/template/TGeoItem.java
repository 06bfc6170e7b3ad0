package com.zenrivo.watermark.template;

/**
 * 包含地理位置信息的Item<br>
 */
public class TGeoItem {
	/** 文字. */
	public String text;
	/** 文字颜色. */
	private String color;
	/** 字体. */
	private int font;
	private boolean bold;
	/** 1: 地址; 其他: 经纬度 */
	private int geoType;
	private int maxLength;
	/** 字号. */
	private float fontHeight;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getFont() {
		return font;
	}

	public void setFont(int font) {
		this.font = font;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public int getGeoType() {
		return geoType;
	}

	public void setGeoType(int geoType) {
		this.geoType = geoType;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public float getFontHeight() {
		return fontHeight;
	}

	public void setFontHeight(float fontHeight) {
		this.fontHeight = fontHeight;
	}
}
