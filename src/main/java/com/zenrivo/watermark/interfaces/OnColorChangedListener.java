/*
 * Listener that receives a newly chosen color as an int.
 */
package com.zenrivo.watermark.interfaces;

public interface OnColorChangedListener {
    public abstract void onChange(int color);
}
