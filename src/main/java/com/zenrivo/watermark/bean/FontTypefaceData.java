package com.zenrivo.watermark.bean;

import android.graphics.Typeface;

import com.zenrivo.watermark.font.FontAttributes;

public class FontTypefaceData {

	public FontAttributes fontAttributes;
	public Typeface typeface;

	/**
	 * 返回 fontAttributes
	 * @return the fontAttributes
	 */
	public FontAttributes getFontAttributes() {
	
		return fontAttributes;
	}

	/**
	 * 返回 typeface
	 * @return the typeface
	 */
	public Typeface getTypeface() {
	
		return typeface;
	}

	/**
	 * 设置 fontAttributes
	 * @param fontAttributes the fontAttributes to set
	 */
	public void setFontAttributes(FontAttributes fontAttributes) {
		this.fontAttributes = fontAttributes;
	}

	/**
	 * 设置 typeface
	 * @param typeface the typeface to set
	 */
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
}
