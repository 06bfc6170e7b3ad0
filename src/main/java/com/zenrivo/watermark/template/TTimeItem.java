/*
 * Holds the date display settings for a template time element. These cover field order, font, size
 * and text, a language code for each of year, month and day, maximum length, two separators and
 * color. The nested TimeLanguage and TimeOrder classes list the allowed codes for the language and
 * order fields. Apart from those constants, the class is plain accessors over fields with
 * defaults.
 */
package com.zenrivo.watermark.template;

/**
 * 包含时间信息的Item<br>
 */
public class TTimeItem {
	/**
	 * KTIMELAN_CH evaluates to 3, because << binds tighter than |: (0x01 << 1) | 0x01 = 2 | 1 = 3.
	 * The codes are therefore 0, 1, 2 and 3.
	 */
	public class TimeLanguage {

		/** 数字 */
		public static final int KTIMELAN_NMB = 0x00;

		/** 简写 */
		public static final int KTIMELAN_ENG_SIMPLE = 0x01;

		/** 英语 */
		public static final int KTIMELAN_ENG_FULL = 0x01 << 1;

		/** 中文 */
		public static final int KTIMELAN_CH = 0x01 << 1 | 0x01;
	}

	/**
	 * Codes 0 to 3 match the order field, whose default of 0 equals KORDER_NYR.
	 */
	public class TimeOrder {

		/** 年月日 */
		public static final int KORDER_NYR = 0;

		/** 月日年 */
		public static final int KORDER_YRN = 1;

		/** 日月年 */
		public static final int KORDER_RYN = 2;

		/** 年 */
		public static final int KORDER_Y = 3;
	}

	/** 顺序,0年月日(默认)，1月日年，2日月年，3年 */
	private int order = 0;

	/** 字体. */
	private int font;

	/** 字号. */
	private float fontHeight;

	/** 文字. */
	public String text;

	/** 年份 */
	private int yearLan = 0;

	/** 月份 */
	private int monthLan = 0;

	/** 日 */
	private int dayLan = 0;

	/** 最大长度 */
	private int maxLength;

	/** 分隔符1 */
	private String separator1;

	/** 分隔符2 */
	private String Seprator2;

	/** 文字颜色. */
	private String color;

	public String getColor() {
		return color;
	}

	/**
	 * Year, month and day languages each default to 0, which is TimeLanguage.KTIMELAN_NMB.
	 */
	public int getDayLan() {
		return dayLan;
	}

	public int getFont() {
		return font;
	}

	/** 获取 字号. */
	public float getFontHeight() {
		return fontHeight;
	}

	/**
	 * maxLength has no initializer, so it defaults to 0, unlike TPTextItem, where -1 is the
	 * default.
	 */
	public int getMaxLength() {
		return maxLength;
	}

	public int getMonthLan() {
		return monthLan;
	}

	public int getOrder() {
		return order;
	}

	public String getSeparator1() {
		return separator1;
	}

	public String getSeprator2() {
		return Seprator2;
	}

	/** 获取 文字内容. */
	public String getText() {
		// text is also a public field, so it may be written directly without setText.
		return text;
	}

	public int getYearLan() {
		return yearLan;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setDayLan(int dayLan) {
		this.dayLan = dayLan;
	}

	/** 设置 字体. */
	public void setFont(int newfont) {
		this.font = newfont;
	}

	/** 设置 字号. */
	public void setFontHeight(float height) {
		this.fontHeight = height;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setMonthLan(int monthLan) {
		this.monthLan = monthLan;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setSeparator1(String separator1) {
		this.separator1 = separator1;
	}

	public void setSeprator2(String separator2) {
		Seprator2 = separator2;
	}

	/** 设置 文字内容. */
	public void setText(String newtext) {
		this.text = newtext;
	}

	public void setYearLan(int yearLan) {
		this.yearLan = yearLan;
	}

}
