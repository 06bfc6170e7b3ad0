package com.zenrivo.watermark.template;

/**
 * 图片组件: path is relative to the template folder ("/img/pic.png") or carries a scheme.
 */
public class TPImageItem {
	private String path;
	private boolean editable;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
