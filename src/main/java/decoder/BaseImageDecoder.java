/*
 * Adapts ImageDecoder sources to the ResourceDecoder contract; the untyped handles and decode
 * overloads cast to ImageDecoder.Source and forward to the typed versions. The typed decode reads
 * the decode format, downsampling strategy, hardware flag and color-space mode from Options once.
 * It then hands a header listener to the subclass's decodeBitmap. When the header is known, that
 * listener picks the allocator, memory policy, partial-image handling, target size and target
 * color space before pixels are decoded. These choices only take effect if decodeBitmap passes the
 * listener on to ImageDecoder.
 */
package decoder;

import androidx.annotation.NonNull;

import engine.Resource;

import bitmap.DecodeOptions;
import bitmap.Downsampler;
import bitmap.HardwareConfigState;

import load.ColorSpaceMode;
import load.DecodeFormat;
import load.Options;
import load.ResourceDecoder;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import java.io.IOException;

public abstract class BaseImageDecoder
        implements ResourceDecoder {

    /**
     * One shared HardwareConfigState that every header callback consults to decide whether
     * hardware allocation may be used.
     */
    final HardwareConfigState hardwareConfig = HardwareConfigState.getInstance();

    public final boolean handles(@NonNull ImageDecoder.Source source,
                                 @NonNull Options options) {
        // Every ImageDecoder.Source is accepted and the options are ignored.
        return true;
    }

    /**
     * Subclasses perform the actual decode and must register the given listener, since target size
     * and allocator are set only inside it.
     */
    protected abstract Resource decodeBitmap(ImageDecoder.Source source, int requestedWidth,
                                                                      int requestedHeight,
                                                                      ImageDecoder.OnHeaderDecodedListener listener)
            throws IOException;

    @NonNull
    public final Resource decode(@NonNull ImageDecoder.Source source, final int requestedWidth,
                                                              final int requestedHeight, @NonNull final Options options
    )
            throws IOException {
        final DecodeFormat decodeFormat = options.get(DecodeOptions.DECODE_FORMAT);
        final Downsampler downsampleStrategy = options.get(Downsampler.DOWNSAMPLE_STRATEGY);
        // A missing ALLOW_HARDWARE_CONFIG option counts as false instead of being unboxed, which
        // would throw on null.
        final boolean allowHardwareConfig =
                options.get(DecodeOptions.ALLOW_HARDWARE_CONFIG) != null
                        && options.get(DecodeOptions.ALLOW_HARDWARE_CONFIG);
        final ColorSpaceMode colorSpaceMode = options.get(DecodeOptions.COLOR_SPACE);
        return decodeBitmap(
                source,
                requestedWidth,
                requestedHeight,
                new ImageDecoder.OnHeaderDecodedListener() {
                    @Override
                    public void onHeaderDecoded(ImageDecoder decoder,
                                                ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                        // Hardware allocation is requested with exif orientation marked as not
                        // required; when it is not allowed, the decoder falls back to software
                        // memory.
                        boolean isHardwareConfigSafe =
                                hardwareConfig.isAllowed(
                                        requestedWidth, requestedHeight, allowHardwareConfig, /*isExifOrientationRequired=*/ false);

                        if (isHardwareConfigSafe) {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                        } else {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                        }

                        // Only PREFER_RGB_565 switches to the low-RAM memory policy; every other
                        // format keeps the default.
                        if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                            decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                        }

                        // Returning false makes ImageDecoder throw on truncated or corrupt input
                        // instead of returning a partly decoded bitmap.
                        decoder.setOnPartialImageListener(
                                new ImageDecoder.OnPartialImageListener() {
                                    @Override
                                    public boolean onPartialImage(ImageDecoder.DecodeException e) {
                                        return false;
                                    }
                                });

                        // Integer.MIN_VALUE requests the original size.
                        Size size = info.getSize();
                        int targetWidth = requestedWidth == Integer.MIN_VALUE ? size.getWidth() : requestedWidth;
                        int targetHeight =
                                requestedHeight == Integer.MIN_VALUE ? size.getHeight() : requestedHeight;

                        // The strategy compares the header size with the target. For example, a
                        // 4000x3000 source with a 1000x1000 target and a returned scale of 0.25
                        // gives 1000x750 after rounding.
                        float downsampleScale =
                                downsampleStrategy.getScaleFactor(
                                        size.getWidth(), size.getHeight(), targetWidth, targetHeight);

                        int dstWidth = Math.round(size.getWidth() * downsampleScale);
                        int dstHeight = Math.round(size.getHeight() * downsampleScale);

                        if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                            Log.v(
                                    "ImageDecoder",
                                    "Resizing from ["
                                            + size.getWidth()
                                            + "x"
                                            + size.getHeight()
                                            + "] to ["
                                            + dstWidth
                                            + "x"
                                            + dstHeight
                                            + "] scaleFactor: "
                                            + downsampleScale);
                        }

                        // The target is the rounded scaled dimensions, so the aspect ratio follows
                        // the source, not the requested box.
                        decoder.setTargetSize(dstWidth, dstHeight);

                        // Display P3 is chosen only when the mode asks for it and the source's own
                        // color space is wide gamut; everything else is decoded to sRGB.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            boolean isP3Eligible =
                                    colorSpaceMode == ColorSpaceMode.DISPLAY_P3
                                            && info.getColorSpace() != null
                                            && info.getColorSpace().isWideGamut();
                            decoder.setTargetColorSpace(
                                    ColorSpace.get(
                                            isP3Eligible ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB));
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                            }
                        }
                    }
                });
    }


    @Override
    public boolean handles(@NonNull Object source, @NonNull Options options) {
        // The untyped entry points cast and forward, so a source of any other type fails with
        // ClassCastException.
        return handles((ImageDecoder.Source) source, options);
    }

    @Override
    public Resource decode(@NonNull Object source, int width, int height,
                                   @NonNull Options options)
            throws IOException {
        return decode((ImageDecoder.Source) source, width, height, options);
    }
}
