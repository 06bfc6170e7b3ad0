/*
 * Lists five menu entries: photo, camera, manager, shop and setting.
 */
package com.zenrivo.watermark.bean;

public enum MenuType {
	MENU_PHOTO, MENU_CAMERA, MENU_MANAGER, MENU_SHOP, MENU_SETTING
}
