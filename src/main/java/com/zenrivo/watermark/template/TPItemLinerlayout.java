package com.zenrivo.watermark.template;

/**
 * Linear-layout content for a template item: a TPAreaItem holding its children, plus an
 * orientation flag that defaults to horizontal (true).
 */
public class TPItemLinerlayout {

	private boolean horizon = true;

	/** 区域Item. */
	private TPAreaItem areaItem;

	public TPAreaItem getAreaItem() {
		return areaItem;
	}

	public boolean isHorizon() {
		return horizon;
	}

	public void setAreaItem(TPAreaItem areaItem) {
		this.areaItem = areaItem;
	}

	public void setHorizon(boolean horizon) {
		this.horizon = horizon;
	}

}
