package com.zenrivo.watermark.ui.edit.data;

public class SurpportedLanguage {

	public static final int KSURPLANG_ERROR = -1;  // Error occurs.
	public static final int KSURPLANG_ALL = 0;     // All languages are supported.
	public static final int KSURPLANG_VERSION = 1;
	public static final int KSURPLANG_ZH = 1;      // Simplified Chinese
	public static final int KSURPLANG_EN = 2;      // English
	
}
