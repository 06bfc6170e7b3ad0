/*
 * Image entry on the edit screen, identified only by its file path, with a deletion flag and a
 * soft-referenced bitmap cache. equals and hashCode both use filePath alone and treat two null
 * paths as equal, so entries act as set or map keys by path.
 */
package com.zenrivo.watermark.ui.edit.data;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 编辑界面上的图片实体类
 */
public class PhotoFile {

    public String filePath;// 文件地址

    /**
     * The garbage collector may clear a soft reference under memory pressure, so the bitmap must
     * be reloadable from filePath.
     */
    public SoftReference<Bitmap> cache; // 缓存

    public boolean delete; // 是否是属于删除

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhotoFile)) {
            return false;
        }
        PhotoFile other = (PhotoFile) o;
        if (filePath == null ? other.getFilePath() == null : filePath.equals(other.getFilePath())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }

    public void initStatus() {
        delete = false;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public Bitmap getCache() {
        // Returns null when no cache was set or the bitmap has been collected.
        if (cache != null && cache.get() != null) {
            return cache.get();
        }
        return null;
    }

    public void setCache(Bitmap bitmap) {
        this.cache = new SoftReference<Bitmap>(bitmap);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("filepath = ");
        builder.append(filePath);
        builder.append(" isDelete = ");
        builder.append(delete);
        return builder.toString();
    }

}
