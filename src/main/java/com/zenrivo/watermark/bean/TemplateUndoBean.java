/*
 * Holds one saved box as four float edges plus a rotation.
 */
package com.zenrivo.watermark.bean;

public class TemplateUndoBean {
	public float left;
	public float top;
	public float right;
	public float bottom;
	public float rotate;
}
