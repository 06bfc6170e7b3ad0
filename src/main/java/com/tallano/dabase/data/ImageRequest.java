/*
 * Defines an image request whose raw ResponseBody goes through BitmapRawParser. It carries a
 * decode config and a maximum width and height as read-only fields, and its URL is the Uri as a
 * string.
 */
package com.tallano.dabase.data;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tallano.dabase.AsyncObserver;
import com.tallano.dabase.data.extra.BitmapRawParser;

import okhttp3.ResponseBody;

/**
 * 图片请求对象，请求图片，将图片以 bitmap 形式返回调用层
 */
public class ImageRequest extends BaseRequest<Bitmap, ResponseBody> {

    //bitmap 解码配置
    public final Bitmap.Config decodeConfig;
    public final int maxHeight;
    public final int maxWidth;

    /**
     * @param uri, 图片Url
     * @param callback, 请求结果回调，
     */
    public ImageRequest(Uri uri, AsyncObserver<Bitmap> callback) {
        // Short form: passes 0 for both size limits and uses RGB_565 decoding.
        this(uri,
             callback,
                0,
                0,
                Bitmap.Config.RGB_565);
    }

    /**
     * @param uri, 图片Url
     * @param callback, 请求结果回调，
     * @param maxWidth, 图片预期最大宽度
     * @param maxHeight, 图片预期最大高度
     * @param config, 图片解码采用配置
     */
    public ImageRequest(Uri uri, AsyncObserver<Bitmap> callback, int maxWidth, int maxHeight, Bitmap.Config config) {
        super(uri, new BitmapRawParser(), callback);
        // A null config falls back to RGB_565, so getDecodeConfig never returns null.
        this.decodeConfig = config == null ? Bitmap.Config.RGB_565 : config;
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
    }

    @Override
    public String getUrl() {
        // getUri comes from BaseRequest; the URL string is its toString form.
        return getUri().toString();
    }

    public Bitmap.Config getDecodeConfig() {
        return decodeConfig;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }
}
