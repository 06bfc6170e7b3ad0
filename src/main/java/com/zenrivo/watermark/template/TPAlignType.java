package com.zenrivo.watermark.template;

/**
 * 布局的对齐方式 , 托付的alignment属性
 * <p>
 * 可以使用 | 的组合方式 <br>
 * <ul>
 * 	<li>居中(横向): 使用此属性</li>
 * 	<li>居中(纵向): 使用此属性</li>
 * 	<li>左对齐: 使用此属性</li>
 * 	<li>右对齐: 使用此属性</li>
 * 	<li>上对齐: 使用此属性</li>
 * 	<li>下对齐: 使用此属性</li>
 * </ul>
 */
public class TPAlignType {

	/** 左对齐. */
	public static final int KTYPE_LEFT = 0x01 << 0;

	/** 右对齐. */
	public static final int KTYPE_RIGHT = 0x01 << 1;

	/** 上对齐. */
	public static final int KTYPE_TOP = 0x01 << 2;

	/** 下对齐. */
	public static final int KTYPE_BOTTOM = 0x01 << 3;

	/**
	 * 居中(纵向)
	 */
    public static final int KTYPE_MIDDLE = 0x01 << 4;

	/**
	 * 居中(横向).
	 */
	public static final int KTYPE_CENTER = 0x01 << 5;
}
