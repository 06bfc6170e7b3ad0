/*
 * Callback pair signalling that photos are to be opened or closed.
 */
package com.zenrivo.watermark.interfaces;

public interface PhotoScanInterface {
    void openPhotos();

    void closePhotos();
}
