/*
 * String constants used as keys and values for statistics events. Four top-level keys name event
 * categories: select, edit, element and menu. Nested classes group the action values, with one
 * class named after each category. The nested classes are inner classes that hold only
 * compile-time constants, so callers read them as EventType.EditAction.KSAVE and similar without
 * creating any instance. All values are fixed literals, so renaming one changes what gets recorded
 * from then on.
 */
package com.zenrivo.watermark.statistics;

/**
 * 统计类型
 *
 */

public class EventType {
	//统计主键
	/*动作*/
	public static final String KSELECT="select";
	public static final String KEDIT="edit";
	public static final String KELEMENT="element";
	public static final String KMENUE="menu";

	/**
	 * Values for actions in the edit screen: adding and deleting scrawls, text and marks, alpha,
	 * extend, share and save.
	 */
	public class EditAction{
		public static final String KADDSCRAWL="addscrawl";
		public static final String KDELSCRAWL="delscrawl";
		public static final String KADDTEXT="addtxt";
		public static final String KDELTEXT="deltxt";
		public static final String KADDMARK="addmark";
		public static final String KDELMARK="delmark";
		public static final String KGOTOSHOP="gotoShop";
		public static final String KALAPH="alaph";
		public static final String KEXTEND="extend";
		public static final String KSHARE="share";
		public static final String KSAVE="save";
	}

	/**
	 * Values for element attributes such as font id, color and length, mark type and flag, and
	 * template download, use and removal.
	 */
	public class ELEMENTSACTION{
		public static final String KSCRAWL="";
		public static final String KFONT="font";
		/**
		 * The key here is the generic string "id", although the constant's name refers to the font
		 * flag.
		 */
		public static final String KFONTFLAG="id";
		public static final String KFONTCOLOR="color";
		public static final String KFONTLENGTH="length";
		public static final String KMARKTYPE="wmarktype";
		public static final String KMARKFLAG="wmarkflag";
		public static final String KDOWNLODTP="downloadTemplate";
		public static final String KUSEMY="useMyTemplate";
		public static final String KUSECUSTOM="useCustomTemplate";
		public static final String KREMOVETP="removeTemplate";
	}

	/**
	 * Values for actions on the photo selection screen, including batch mode and a photo count.
	 */
	public class SelectAction{
		/**
		 * Same value "camera" as MenuAction.KCAMERA, so the value alone does not tell the two
		 * apart.
		 */
		public static final String KCAMERA="camera";
		public static final String KTOEDIT="toedit";
		public static final String KDELALL="delall";
		public static final String KMAGNIFIER="magnifier";
		public static final String KBATCH="batch";
		public static final String KPHOTOCOUNT="photoCount";
	}

	/**
	 * Values for menu and settings entries, such as template managers, photo definition and
	 * auto-save.
	 */
	public class MenuAction{
		public static final String KCAMERA="camera";
		public static final String KALBUM="album";
		public static final String KSHOP="shop";
		public static final String KSETTING="setting";
		public static final String KMANAGER="manager";
		public static final String KMANAGERGRAFFTI="managerGraffti";
		public static final String KMANAGERMY="managerMyTemplate";
		public static final String KMANAGERCUSTOM="managerCustomTemplate";
		public static final String KPHOTODEF="photoDefinition";
		public static final String KREMEMBER="rememberTemplate";
		public static final String KSAVEPHOTO="savePhotoAuto";
	}

}
