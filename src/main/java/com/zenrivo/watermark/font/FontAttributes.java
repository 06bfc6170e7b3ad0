package com.zenrivo.watermark.font;

import android.graphics.Typeface;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A font's description, read by FontData from assets font/&lt;dir&gt;/des (JSON): its index in the
 * font list, the font file's path below assets/font, and its language (1 = Chinese). The typeface
 * is loaded from the file when first needed.
 */
public class FontAttributes {
    private int index;
    private String filePath;
    private int language;

    @JSONField(serialize = false, deserialize = false)
    public Typeface typeface;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }
}
