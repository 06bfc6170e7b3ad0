/*
 * Holds the child TPItemBase list for container items; TPItemBase and TPItemLinerlayout both
 * reference it through their areaItem fields.
 */
package com.zenrivo.watermark.template;

import java.util.List;

/**
 * 托付文件的areaItem<br>
 * 
 * 该类，用于“包含子item”的类，如Layout、RepeatItem等
 */
public class TPAreaItem{

	/** 子Item列表. */
	private List<TPItemBase> items;

	/** 获取 子Item列表. */
	public List<TPItemBase> getItems() {
		return items;
	}

	/** 设置 子Item列表. */
	public void setItems(List<TPItemBase> items) {
		this.items = items;
	}

}
