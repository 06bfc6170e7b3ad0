/*
 * Wraps an ImageView as an ab image callback that puts a loaded image into the view and then
 * passes the result on to an optional second ab listener. Both static uef factories build the
 * wrapper and hand it, with the ad slot and source key, to a new oa, which is what callers get
 * back. On success uef(dj) takes the raw data from the image, shows it as a Bitmap or a Drawable,
 * and notifies the listener. Failures go straight to the listener.
 */
package com.bytedance.sdk.openadsdk.zjm;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bytedance.sdk.component.lw.ab;
import com.bytedance.sdk.component.lw.dj;
import com.bytedance.sdk.openadsdk.core.model.gzw;
import com.bytedance.sdk.openadsdk.core.wk_2;
import com.bytedance.sdk.openadsdk.utils.km;

import java.lang.ref.WeakReference;

public class yo implements ab {

    private final String tag = "ImageLoaderToViewWrapper";

    /**
     * Held weakly so a pending load does not keep the view alive; once the view is collected,
     * results are dropped.
     */
    private final WeakReference<ImageView> imageViewRef;

    /**
     * Stays null when built through the three-argument factory, so every use of it is
     * null-checked.
     */
    private ab imageListener;

    private yo(ImageView imageView, ab imageListener) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.imageListener = imageListener;
    }

    public static ab uef(gzw adSlot, String sourceKey, ImageView imageView) {
        yo ilwrapper = new yo(imageView);
        return new oa<>(adSlot, sourceKey, ilwrapper);
    }

    public static ab uef(gzw adSlot,
                         String sourceKey, ImageView imageView, ab imageListener) {
        yo ilwrapper = new yo(imageView, imageListener);
        return new oa<>(adSlot, sourceKey, ilwrapper);
    }

    private yo(ImageView imageView) {
        this.imageViewRef = new WeakReference<>(imageView);
    }

    @Override
    public void uef(dj image) {

        ImageView currImageView = this.imageViewRef.get();
        // A collected view ends the call here, so the listener is not told about this success
        // either.
        if (currImageView == null) return;

        final Object rawData = image.oa();
        if (rawData instanceof Bitmap) {
            if (km.ivm()) {
                currImageView.setImageBitmap((Bitmap) rawData);
            } else {
                wk_2.yo().post(new Runnable() {
                    @Override
                    public void run() {
                        currImageView.setImageBitmap((Bitmap) rawData);
                    }
                });
            }
            if (this.imageListener != null) {
                this.imageListener.uef(image);
            }
            return;
        }
        // Data that is neither a Bitmap nor a Drawable is not shown, and the listener is not
        // called for it.
        if (rawData instanceof Drawable) {
            if (km.ivm()) {
                showDrawable(rawData, currImageView);
                if (this.imageListener != null) {
                    this.imageListener.uef(image);
                }
                return;
            }
            wk_2.yo().post(new Runnable() {
                @Override
                public void run() {
                    yo.this.showDrawable(rawData, currImageView);
                }
            });
            if (this.imageListener != null) {
                this.imageListener.uef(image);
            }
        }
    }

    private void showDrawable(Object rawData, ImageView currImageView) {
        // AnimatedImageDrawable exists only from API 28, so on older devices the drawable is set
        // without being started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (rawData instanceof AnimatedImageDrawable) {
                AnimatedImageDrawable aniDrawable = (AnimatedImageDrawable) rawData;
                aniDrawable.start();
            }
        }
        currImageView.setImageDrawable((Drawable) rawData);
    }


    @Override
    public void uef(int code, String message, @Nullable Throwable throwable) {
      if (this.imageListener != null) {
          this.imageListener.uef(code, message, throwable);
      }
    }

}
