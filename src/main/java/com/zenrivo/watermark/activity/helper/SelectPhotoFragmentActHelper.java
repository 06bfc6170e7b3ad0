/*
 * Launches the system camera app with an output file it creates, and keeps that file's location in
 * static fields so the result can be found after the camera returns. callCameraApp clears the
 * stored name, then createCameraTempFile joins the cached directory with a new timestamped name,
 * creates the file and wraps it in a Uri. getCameraFilePath and getCameraTempFile rebuild the same
 * path from the stored name, so they find the captured file only until the next callCameraApp
 * resets it.
 */
package com.zenrivo.watermark.activity.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.activity.SelectPhotoFramgentAct;
import com.zenrivo.watermark.utility.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper Class for SelectPhotoFramgentAct.
 *
 */
public class SelectPhotoFragmentActHelper {
    public static final String logTag = "MainFragmentActHelper";

    // 消除重复创建该目录的不必要过程
    public static String cameraPhotoPath = null;
    /**
     * Name of the current capture; null means the next getAndSavePhotoName call generates a fresh
     * one.
     */
    public static String photoName = null;

    /**
     * 启动程序调用系统相机，生成临时文件
     */
    public static void callCameraApp(SelectPhotoFramgentAct act) {
        // Clearing the name forces a new timestamped file for this capture instead of reusing the
        // previous photo's name.
        photoName = null;
        Uri file_uri = null;
        file_uri = SelectPhotoFragmentActHelper.createCameraTempFile();
        // Uri.EMPTY means the file could not be created, so the camera is not started.
        if (Uri.EMPTY.equals(file_uri)) {
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, file_uri);
        // The camera app writes the image into the Uri given as EXTRA_OUTPUT; the activity gets
        // 2001 back as the request code.
        act.startActivityForResult(intent, 2001);
    }

    /**
     * 创建存储拍照的临时文件
     */
    public static Uri createCameraTempFile() {
        Uri result = Uri.EMPTY;
        try {
            File file = new File(getCameraPhotoPath() + '/' + getAndSavePhotoName());
            file.createNewFile();

            final String fileProviderAuthority = WApplication.get().getPackageName() + ".fileprovider";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = FileProvider.getUriForFile(WApplication.get(), fileProviderAuthority, file);
            } else {
                result = Uri.fromFile(file);
            }
        } catch (Exception e) {
            // 失败时返回 Uri.EMPTY
            Log.e(logTag, "create camera temp file failed", e);
        }
        return result;
    }

    public static String getAndSavePhotoName() {
        if(photoName == null) {
            // Names have one-second resolution, so two captures in the same second would share a
            // file name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            photoName = sdf.format(new Date()) + ".jpg";
        }
        return photoName;
    }

    public static String getCameraFilePath() {
        String filePath = null;
        try {
            // Returns null if building the path throws.
            filePath = getCameraPhotoPath() + "/" + getAndSavePhotoName();
        } catch (Exception ignored) {
        }
        return filePath;
    }

    public static String getCameraPhotoPath() {
        if(cameraPhotoPath == null) {
            cameraPhotoPath = FileUtil.getCameraPhotoPath();
        }
        return cameraPhotoPath;
    }

    public static String getCameraTempFile(SelectPhotoFramgentAct act) {
        String path = null;
        File file = new File(getCameraPhotoPath() + '/' + getAndSavePhotoName());
        // Null when nothing exists at the expected path, for example when the camera was cancelled
        // before anything was written.
        if(file.exists()) {
            path = file.getPath();
        }
        return path;
    }
}
