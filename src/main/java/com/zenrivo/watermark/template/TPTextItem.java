/*
 * Holds the text settings for a template text element: font id, size, line spacing and the text
 * itself. It also holds editability and bold, an optional background with color, alpha and
 * padding, length and line limits, orientation, line extension, text color and shadow color.
 * Defaults come from field initializers: editable, not bold, no background, horizontal orientation
 * and unlimited maximum length. All members are plain accessors except maxLines, which is a public
 * field with no getter or setter.
 */
package com.zenrivo.watermark.template;

/**
 * 包含文字信息的Item<br>
 */
public class TPTextItem {
	/**
	 * Bit values 1 and 2 match the codes documented on textOrientation; that field's default of 1
	 * equals KORIEN_HORIZON.
	 */
	public class TextOrientation {
		/** 横向. */
		public static final int KORIEN_HORIZON = 0x01;

		/** 竖向. */
		public static final int KORIEN_VERTICAL = 0x01 << 1;

	}

	/** 字体. */
	private int font;

	/** 字号. */
	private float fontheight;

	/** 行间距. */
	private float space = 0;

	/** 文字. */
	private String text;

	/**
	 * Text is editable unless this is explicitly set to false.
	 */
	private boolean eidtable = true;

	private boolean bold = false;

	/**
	 * The background flag, color, alpha and padding are independent fields; nothing here requires
	 * bgColor to be set when background is true.
	 */
	private boolean background = false;

	private String bgColor = null;

	/**
	 * Integer with default 100, unlike TPItemBase's float alpha, which defaults to 1.
	 */
	private int bgAlpha = 100;

	private float bgPadding = 0;

	 /** 填充的最小字符长度 */
	private int minLength = 0;

	/** 字符行数: 0:单行字符 ; >0 : 显示个数为该值的行,仅对横排文字生效 */
	public int maxLines = 0;

	/** 最大字符长度: -1 : 无限制;>1 : 显示的最大字符数; */
	private int maxLength = -1;

	/** 文字方向: 1横向 ;2 竖向 */
	private int textOrientation = 1;

	/**
	 * 行方向扩展: 0:不支持行方向扩展 1:支持行方向扩展
	 */
	private int lineOrientation = 0;

	/** 文字颜色. */
	private String color;

	/** 阴影颜色 */
	private String shadowColor;

	/** 获取 背景透明度. */
	public int getBgAlpha() {
		return bgAlpha;
	}

	public String getBgColor() {
		return bgColor;
	}

	public float getBgPadding() {
		return bgPadding;
	}

	public String getColor() {
		return color;
	}

	/** 获取 字体. */
	public int getFont() {
		return font;
	}

	/** 获取 字号. */
	public float getFontheight() {
		return fontheight;
	}

	public int getLineOrientation() {
		return lineOrientation;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public int getMinLength() {
		return minLength;
	}

	public String getShadowColor() {
		return shadowColor;
	}

	public float getSpace() {
		return space;
	}

	/** 获取 文字内容. */
	public String getText() {
		return text;
	}

	/** 获取文字方向 */
	public int getTextOrientation() {
		return textOrientation;
	}

	public boolean isBackground() {
		return background;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isEidtable() {
		return eidtable;
	}

	public void setBackground(boolean background) {
		this.background = background;
	}

	public void setBgAlpha(int bgAlpha) {
		this.bgAlpha = bgAlpha;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public void setBgPadding(float bgPadding) {
		this.bgPadding = bgPadding;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setEidtable(boolean eidtable) {
		this.eidtable = eidtable;
	}

	/** 设置 字体. */
	public void setFont(int newfont) {
		this.font = newfont;
	}

	/** 设置 字号. */
	public void setFontheight(float height) {
		this.fontheight = height;
	}

	public void setLineOrientation(int lineOrientation) {
		this.lineOrientation = lineOrientation;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public void setShadowColor(String shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setSpace(float space) {
		this.space = space;
	}

	/** 设置 文字内容. */
	public void setText(String newtext) {
		this.text = newtext;
	}

	public void setTextOrientation(int textOrientation) {
		this.textOrientation = textOrientation;
	}

}
