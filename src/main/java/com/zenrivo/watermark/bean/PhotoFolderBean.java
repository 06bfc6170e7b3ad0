/*
 * Groups a folder name, the path of the photo shown for that folder, and its list of PhotosBean
 * entries. All fields start as null until the setters assign them.
 */
package com.zenrivo.watermark.bean;

import java.util.ArrayList;

public class PhotoFolderBean {

	public String folderName;
	public String showPhotoPath;
	public ArrayList<PhotosBean> photoList;

	public String getFolderName() {
		return folderName;
	}

	public ArrayList<PhotosBean> getPhotoList() {
		return photoList;
	}

	public String getShowPhotoPath() {
		return showPhotoPath;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setPhotoList(ArrayList<PhotosBean> photoList) {
		this.photoList = photoList;
	}

	public void setShowPhotoPath(String showPhotoPath) {
		this.showPhotoPath = showPhotoPath;
	}
}
