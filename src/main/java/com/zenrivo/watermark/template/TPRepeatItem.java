package com.zenrivo.watermark.template;

import java.util.List;

/**
 * 可重复的Item<br>
 */
public class TPRepeatItem {

	/**
	 * 重复类型<br>
	 * <ul>
	 * <li>横向重复: 1</li>
	 * <li>纵向重复: 2</li>
	 * <li>全向重复: 3</li>
	 * </ul>
	 */
	public class RepeatType {

		/** 横向. */
		public static final int KRT_HORIZON = 0x01;

		/** 纵向. */
		public static final int KRT_VERTICAL = 0x01 << 1;

		/** 全部方向. */
		public static final int KRT_ALL = KRT_HORIZON | KRT_VERTICAL;
	}

	private int wTimes = -1;
	private int hTimes = -1;

	/** 区域Item. */
	private TPAreaItem areaItem;

	private List<TPItemBase> items;

	/** 获取 区域Item. */
	public TPAreaItem getAreaItem() {
		return areaItem;
	}

	/** 获取 子Item列表. */
	public List<TPItemBase> getItems() {
		return items;
	}

	/** 纵向重复次数 */
	public int gethTimes() {
		return hTimes;
	}

	/** 横向重复次数 */
	public int getwTimes() {
		return wTimes;
	}

	/** 设置 区域Item. */
	public void setAreaItem(TPAreaItem areaItem) {
		this.areaItem = areaItem;
	}

	/** 设置 子Item列表. */
	public void setItems(List<TPItemBase> items) {
		this.items = items;
	}

	/** 纵向重复次数 */
	public void sethTimes(int hTimes) {
		this.hTimes = hTimes;
	}

	/** 横向重复次数 */
	public void setwTimes(int wTimes) {
		this.wTimes = wTimes;
	}

}
