/*
 * Two brush modes, paint and eraser, as plain enum constants.
 */
package com.zenrivo.watermark.bean;

public enum PaintType {
	PAINT, ERASER
}
