/*
 * Carries one tip's text, a history index and an integer type.
 */
package com.zenrivo.watermark.bean;

public class TipTextBean {
	
	public String text;
	public int historyIndex;
	public int type;
	
	public int getHistoryIndex() {
		return historyIndex;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}

	public void setHistoryIndex(int historyIndex) {
		this.historyIndex = historyIndex;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * This is a non-static inner class, but its constants are compile-time constants, so
	 * TipTextBean.TipType.TEXT_TIP can be read without an instance. The codes run from 1 to 5.
	 */
	public class TipType {
		public static final int TEXT_TIP = 1;
		public static final int LOCATION_TIP = 2;
		public static final int HITORY_TIP = 3;
		public static final int LOCATION_RETRY_TIP = 4;
        public static final int TEXT_WITHOUT_ICON = 5;
	}
	
}
