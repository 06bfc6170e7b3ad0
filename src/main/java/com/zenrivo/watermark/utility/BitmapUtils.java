/*
 * Combines and resizes bitmaps, either on the calling thread or asynchronously. The asy methods
 * post the work to a handler the caller supplies, then post the result back through the static
 * handler, so the callback runs on that handler's thread. compositeImages draws an overlay over a
 * base image at full size and calls getScaledBitmap first to make the overlay fit.
 */
package com.zenrivo.watermark.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Handler;

public class BitmapUtils {

    /**
     * new Handler() with no looper binds to the looper of the thread that initializes this class,
     * so the class must first be touched on a thread with a looper; callbacks are delivered there.
     */
    public static Handler handler = new Handler();

    public static Handler getHandler() {

        return handler;
    }

    public static void asyCompositeImages(final Bitmap bitmap, final Bitmap overlay, Handler handlerBmp,
                                          final Callback callback) {
        // With a missing handler or callback nothing is posted, and the callback is never called.
        if (handlerBmp == null || callback == null) {
            return;
        }
        handlerBmp.post(new Runnable() {

            @Override
            public void run() {
                final Bitmap bit = compositeImages(bitmap, overlay);
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        callback.finished(bit);
                    }
                });

            }
        });
    }

    public static void asyGetScaledBitmap(final Bitmap bitmap, final int dstWidth, final int dstHeight,
                                          Handler handlerBmp, final Callback callback) {
        if (handlerBmp == null || callback == null) {
            return;
        }
        handlerBmp.post(new Runnable() {

            @Override
            public void run() {
                final Bitmap bit = getScaledBitmap(bitmap, dstWidth, dstHeight);
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        callback.finished(bit);
                    }
                });

            }
        });
    }

    /**
     * Draws dst over src, scaling dst to the size of src if needed.
     */
    public static Bitmap compositeImages(Bitmap src, Bitmap dst) {
        Bitmap bmpSrc = src;
        Bitmap bmpWater = dst;

        if (bmpSrc == null) {
            return null;
        }

        int dstWidth = bmpSrc.getWidth();
        int dstHeight = bmpSrc.getHeight();

        // Only src is checked for null; dst must be non-null.
        int bmpWatWidth = bmpWater.getWidth();
        int bmpWatHeight = bmpWater.getHeight();
        // A mismatched overlay is scaled to the base size, and this recycles the caller's overlay
        // bitmap. For example, a 540x960 overlay on a 1080x1920 base is replaced by a scaled copy,
        // and the original can no longer be drawn.
        if (bmpWatWidth != dstWidth || bmpWatHeight != dstHeight) {
            bmpWater = getScaledBitmap(bmpWater, dstWidth, dstHeight);
        }

        // The result is a new ARGB_8888 bitmap the size of src. src is drawn first and the overlay
        // on top of it, both at the origin.
        Bitmap bmpDest = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);

        Canvas can = new Canvas(bmpDest);
        can.drawBitmap(bmpSrc, 0, 0, null);
        can.drawBitmap(bmpWater, 0, 0, null);
        can.save();
        can.restore();

        return bmpDest;
    }

    /**
     * Scales the bitmap to the given size; the source is recycled when a new bitmap is created.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        // A zero width or height gives null rather than an empty bitmap.
        if (bitmap == null || dstWidth == 0 || dstHeight == 0) {
            return null;
        }
        int bmpWidth = bitmap.getWidth();

        // When the size already matches, the same bitmap comes back without being recycled.
        if (bmpWidth != dstWidth || bitmap.getHeight() != dstHeight) {
            Bitmap doodleBmp = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
            bitmap.recycle();
            bitmap = doodleBmp;
        }
        return bitmap;
    }

    public static Bitmap newEmptyTransBitmap(int width, int height) {
        if (width == 0 || height == 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }


    public static Bitmap zoomBitmapEff(Bitmap bitmap, int width, int heigth) {
        if (bitmap == null || width == 0 || heigth == 0) {
            return null;
        }

        // extractThumbnail scales and center-crops to exactly width x heigth while keeping the
        // aspect ratio, so the edges of a differently shaped source are cut off.
        return ThumbnailUtils.extractThumbnail(bitmap, width, heigth);
    }

    public interface Callback {
        public void finished(Bitmap bitmap);
    }


}
