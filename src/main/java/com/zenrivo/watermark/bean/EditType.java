/*
 * Lists the four edit modes: main, watermark, text and paint.
 */
package com.zenrivo.watermark.bean;

public enum EditType {
	EDIT_MAIN, EDIT_WATERMARK, EDIT_TEXT, EDIT_PAINT
}
