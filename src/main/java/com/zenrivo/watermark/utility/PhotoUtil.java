package com.zenrivo.watermark.utility;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenrivo.watermark.WApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 图片工具: sampled decoding, scaling, rotation by EXIF, and saving.
 */
public class PhotoUtil {

    /** Photos whose shorter side is under this are enlarged to it before a watermark is drawn. */
    public static final int MIN_PHOTO_SIDE = 640;

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) throws IOException {
        if (!new File(path).exists()) {
            throw new IOException("no file " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** As decodeSampledBitmapFromFile, turned upright by the photo's EXIF orientation. */
    public static Bitmap decodeSampledBitmapFromFileWithRotaing(String path, int reqWidth, int reqHeight) {
        try {
            int degree = readPictureDegree(path);
            Bitmap bitmap = degree == 90 || degree == 270 ? decodeSampledBitmapFromFile(path, reqHeight, reqWidth)
                    : decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
            return bitmap == null || degree == 0 ? bitmap : rotaingImageView(degree, bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeSampledBitmapFromRes(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmapFromInputStream(InputStream in, int reqWidth, int reqHeight) {
        try {
            byte[] data = FileUtil.InputStreamToBytes(in);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** The bitmap at width x height (the same bitmap when it already has that size). */
    public static Bitmap getScaledBitmap(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        if (src.getWidth() == width && src.getHeight() == height) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** Width over height of the photo as it shows (EXIF rotation applied). */
    public static float getWBH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 1;
        }
        int degree = readPictureDegree(path);
        return degree == 90 || degree == 270 ? options.outHeight / (float) options.outWidth
                : options.outWidth / (float) options.outHeight;
    }

    public static boolean isPNG(String path) {
        return path != null && path.toLowerCase().endsWith(".png");
    }

    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** Enlarges a photo whose shorter side is under MIN_PHOTO_SIDE to that side; others pass. */
    public static Bitmap enlargerPhoto(Bitmap bitmap) {
        int shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (shorter >= MIN_PHOTO_SIDE || shorter <= 0) {
            return bitmap;
        }
        float scale = MIN_PHOTO_SIDE / (float) shorter;
        Bitmap big = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        bitmap.recycle();
        return big.isMutable() ? big : big.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static boolean savePhoto2PNG(Bitmap bitmap, String path) {
        return savePhoto(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    public static boolean savePhoto2JPG(Bitmap bitmap, String path) {
        return savePhoto(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    public static boolean savePhoto(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the photos into the camera folder and tells the media scanner. */
    public static void savePhotosToCameraFile(List<String> paths) {
        if (paths == null) {
            return;
        }
        String cameraPath = FileUtil.getCameraPhotoPath();
        for (String path : paths) {
            File target = new File(cameraPath, new File(path).getName());
            if (FileUtil.copyFile(path, target)) {
                WApplication.wApplication.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            }
        }
    }

    /** The file path behind a picked image's uri (file:// or a media store content:// uri). */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
