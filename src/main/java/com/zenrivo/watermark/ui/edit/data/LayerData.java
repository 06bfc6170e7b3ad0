/*
 * Base of the edit layers that carries the layer type and an editing flag, and gives an empty
 * recycle that layers holding resources can override.
 */
package com.zenrivo.watermark.ui.edit.data;

import com.zenrivo.watermark.bean.EditType;

public class LayerData {

	public boolean editing = false; // 编辑标记

	public EditType layerType;
	
	

	public LayerData() {
		super();
	}

	public boolean isEditing() {
		return editing;
	}

	/**
	 * 是否正在编辑
	 * 
	 * @param isEditing
	 */
	public void setEditing(boolean isEditing) {
		this.editing = isEditing;
	}

	public EditType getLayerType() {
		return layerType;
	}

	public void setLayerType(EditType layerType) {
		this.layerType = layerType;
	}

	public void recycle() {
	}
}
