package com.zenrivo.watermark.template;

/**
 * 子组件的类型<br>
 * <p>
 * 在托付固定格式文件中有type属性 <br>
 * 
 */
public class TPItemType {
	/** 未知类型. */
	public static final int KTYPE_UNKNOWN = -1;

	/** 区域Item. */
	public static final int KTYPE_AREA = 0;

	/** 文字Item. */
	public static final int KTYPE_TEXT = 1;

	/** 图片Item. */
	public static final int KTYPE_IMG = 2;

	/** 时间Item. */
	public static final int KTYPE_TIME = 3;

	/** 地区 Item */
	public static final int KTYPE_GEO = 4;

	/** 天气Item. */
	public static final int KTYPE_WEATHER = 5;

	/** 重复Item. */
	public static final int KTYPE_REPEAT = 6;

	/** 线性布局Item. */
	public static final int KTYPE_LINERLAYOUT = 7;
}
