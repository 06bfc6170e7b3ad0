/*
 * Holds one photo's path, its grouping names, its selection and editing flags, and an optional
 * cached Bitmap. The three-argument factory fills in missing grouping names from the file itself,
 * and recycle releases the cache.
 */
package com.zenrivo.watermark.bean;

import android.graphics.Bitmap;

import com.zenrivo.watermark.utility.FileUtil;

public class PhotosBean {

	public String headName;
	public String timeFolderName;
	public String filePath;
	public boolean selectedInMade = false;
	public boolean selectedInTuKu = false;
	public boolean editing = false;
	/**
	 * This bean owns the bitmap: recycle frees it, while setCache replaces the reference without
	 * recycling the old bitmap.
	 */
	public Bitmap cache;

    public Bitmap getCache() {
        return cache;
    }

    /**
     * Setting the field to null after recycling makes a second call do nothing and lets getCache
     * return null.
     */
    public void recycle() {
        if(cache != null) {
            cache.recycle();
            cache = null;
        }
    }

    public void setCache(Bitmap cache) {
        this.cache = cache;
    }

    public static PhotosBean constructPhotoBean(String headName, String timeFolderName) {
		PhotosBean pb = new PhotosBean();
		pb.setHeadName(headName);
		pb.setTimeFolderName(timeFolderName);
		return pb;
	}
	
	/**
	 * A null or empty path returns at once with only filePath set. Otherwise a null headname is
	 * taken from the path's parent name, and a null timeFolderName is derived from the file's
	 * modified time. Non-null arguments are kept as given.
	 */
	public static PhotosBean constructPhotoBean(String fp, String headname, String timeFolderName)
	{
		PhotosBean pb = new PhotosBean();
		pb.setFilePath(fp);
		if(fp == null || fp.length() == 0)
			return pb;
		if(headname == null)
			headname = FileUtil.getParentName(fp);
		if(timeFolderName == null)
			timeFolderName = FileUtil.getTimeFolderName(FileUtil.getFileModifiedTime(fp));
		pb.setHeadName(headname);
		pb.setTimeFolderName(timeFolderName);
		return pb;
	}
	
	public String getFilePath() {
		return filePath;
	}

	public String getHeadName() {
		return headName;
	}

	public String getTimeFolderName() {
		return timeFolderName;
	}

	public boolean isSelectedInMade() {
		return selectedInMade;
	}

	public boolean isSelectedInTuKu() {
		return selectedInTuKu;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditting(boolean editting) {
		this.editing = editting;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setHeadName(String headName) {
		this.headName = headName;
	}

	public void setSelectedInMade(boolean selectedInMade) {
		this.selectedInMade = selectedInMade;
	}

	public void setSelectedInTuKu(boolean selectedInTuKu) {
		this.selectedInTuKu = selectedInTuKu;
	}

	public void setTimeFolderName(String timeFolderName) {
		this.timeFolderName = timeFolderName;
	}

}
