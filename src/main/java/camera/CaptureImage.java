/*
 * Describes one captured image as an abstract value: pixel data, output size, crop rect, rotation,
 * sensor-to-buffer matrix, optional Exif and optional callback. Static factories wrap an
 * ImageProxy, an encoded byte array or a Bitmap in a CaptureImageImpl. The runtime type that
 * getImageData returns therefore depends on which factory built the object. Format and size are
 * filled in differently for each source.
 */
package camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

import imaging.CropRectUtil;
import imaging.ExifData;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import coreutil.NullChecks;

import format.ImageFormatUtil;

import capture.ImageCallback;

public abstract class CaptureImage {

    /**
     * Output size. For fromImageWithSize and fromBytes it is whatever the caller passed, so it can
     * differ from the wrapped buffer's real dimensions.
     */
    public abstract Size getSize();

    public abstract int getRotationDegrees();

    @NonNull
    public abstract Matrix getSensorToBufferTransform();

    /** The image crop rect. */
    @NonNull
    public abstract Rect getCropRect();

    /**
     * The image data. It is a JPEG byte array, a {@link Bitmap} or an {@link ImageProxy}.
     */
    @NonNull
    public abstract Object getImageData();

    /** The Exif data associated with this image. */
    @Nullable
    public abstract ExifData getExif();

    /**
     * An ImageFormat constant. It is taken from the ImageProxy, supplied by the caller for bytes,
     * or fixed to FLEX_RGBA_8888 for a Bitmap.
     */
    public abstract int getFormat();

    /** The callback associated with this image. */
    @Nullable
    public abstract ImageCallback getCallback();

    /**
     * Compares the crop rect with the image size.
     */
    public boolean isCropRectEqualsSize() {
        // The comparison is delegated to CropRectUtil.isSameSize against getSize, not against the
        // wrapped buffer's own dimensions.
        return CropRectUtil.isSameSize(getCropRect(), getSize());
    }

    /**
     * Creates from an {@link ImageProxy}, using the size of the image.
     */
    @NonNull
    public static CaptureImage fromImage(
            @NonNull ImageProxy image,
            @Nullable ExifData exifData,
            @NonNull Rect cropRect,
            @NonNull int rotationDegrees,
            @NonNull Matrix sensorToBufferTransform,
            @Nullable ImageCallback callback) {
        // Size comes straight from the ImageProxy, so a 4032x3024 frame gets a 4032x3024 output
        // size whatever the crop rect is.
        Size size = new Size(image.getWidth(), image.getHeight());
        return fromImageWithSize(image, exifData, size, cropRect, rotationDegrees,
                sensorToBufferTransform, callback);
    }


    /**
     * Creates from an {@link ImageProxy} with a user specified {@link Size}.
     *
     * <p>A JPEG image must come with Exif data.
     */
    @NonNull
    public static CaptureImage fromImageWithSize(
            @NonNull ImageProxy image,
            @Nullable ExifData exifData,
            @NonNull Size outputSize,
            @NonNull Rect cropRect,
            @NonNull int rotationDegrees,
            @NonNull Matrix sensorToBufferTransform,
            @Nullable ImageCallback callback) {
        // Only JPEG inputs must carry Exif; for other formats a null exifData passes through. The
        // stored format is always the image's own, never a caller value.
        if (ImageFormatUtil.isJpeg(image.getFormat())) {
            NullChecks.checkNotNull(exifData,
                    "JPEG image must have Exif.");
        }
        return new CaptureImageImpl(image, exifData, image.getFormat(), outputSize, cropRect,
                rotationDegrees,
                sensorToBufferTransform,
                callback);
    }


    /**
     * Creates from an encoded byte array.
     */
    @NonNull
    public static CaptureImage fromBytes(
            @NonNull byte[] bytes, @NonNull ExifData exifData,
            @NonNull int format, @NonNull Size outputSize, @NonNull Rect cropRect,
            @NonNull int rotationDegrees, @NonNull Matrix sensorToBufferTransform,
            @Nullable ImageCallback callback) {
        return new CaptureImageImpl(bytes, exifData, format, outputSize, cropRect, rotationDegrees,
                sensorToBufferTransform, callback);
    }

    /**
     * Creates from a {@link Bitmap} in the RGBA format.
     */
    @NonNull
    public static CaptureImage fromBitmap(Bitmap bitmap, ExifData exifData, Rect cropRect,
                                          int rotationDegrees,
                                          Matrix sensorToBufferTransform,
                                          ImageCallback callback) {
        // Format is fixed to FLEX_RGBA_8888 and size is read from the bitmap itself. Neither
        // exifData nor cropRect is checked here.
        return new CaptureImageImpl(bitmap, exifData, ImageFormat.FLEX_RGBA_8888,
                new Size(bitmap.getWidth(), bitmap.getHeight()),
                cropRect,
                rotationDegrees,
                sensorToBufferTransform,
                callback);
    }


}
