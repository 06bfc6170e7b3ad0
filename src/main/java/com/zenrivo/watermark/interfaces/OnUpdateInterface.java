/*
 * Callback that hands over the selected photo list with a flag; UPDATE_PHOTOLIST, 0, is the only
 * flag defined here.
 */
package com.zenrivo.watermark.interfaces;

import java.util.ArrayList;

/**
 * 更新图片列表的回调接口
 * 
 * 
 */
public interface OnUpdateInterface {

	int UPDATE_PHOTOLIST = 0;
	
	void onUpdate( ArrayList<String> selectedPhotoList, int flag);
}
