/*
 * Lists the two element kinds, text and photo.
 */
package com.zenrivo.watermark.ui.edit.data;

public enum ElementType {
    ELE_TEXT,
    ELE_PHOTO;

 }
