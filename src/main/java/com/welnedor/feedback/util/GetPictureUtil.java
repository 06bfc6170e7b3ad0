/*
 * Lets an Activity pick an image through the system chooser and get back a private copy of it as a
 * file path. getPictureFromLocal starts the picker, and the host Activity must forward its
 * onActivityResult here. That queues a copy job on AsynchronousHandler's background thread. On
 * that thread, run copies the content into the app's files directory, then queues a second job on
 * the main thread that hands the path to the listener. The same object is the callback for both
 * steps, and the message code selects which step run performs.
 */
package com.welnedor.feedback.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.welnedor.feedback.FeedbackManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GetPictureUtil implements AsynchronousHandler.AsynchroCallback {
    /**
     * copyMessage and pictureMessage are compile-time constants, so they can serve as switch
     * labels in run. pickRequestCode shares the value 2 with pictureMessage but is only compared
     * with Activity request codes.
     */
    public final int copyMessage = 1;
    public Activity activity;
    public final int pickRequestCode = 2;
    public OnGetPictureListener listener;
    public final int pictureMessage = 2;

    public GetPictureUtil(Activity activity) {
        this.activity = activity;
    }
    public void getPictureFromLocal() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickRequestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled picks, other request codes and results without a Uri are ignored, so no job is
        // queued and the listener is never called.
        if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode) {
            if (data != null) {
                Uri imageUri = data.getData();
                if (imageUri == null) {
                    return;
                }
                AsynchronousHandler.doUserThreadAsynchronousJob(this, copyMessage, imageUri);
            }
        }
    }

    @Override
    public void run(int what, int arg1, int arg2, Object obj) {

        switch (what) {
            case copyMessage:
                // Each copy gets a new file under pictures/, named by the current millisecond. It
                // uses the .jpg suffix whatever the picked image's format.
                File file = new File(FeedbackManager.getInstance().getFilesDir(), "pictures/" + System.currentTimeMillis() + ".jpg");

                File folder = file.getParentFile();

                if (folder == null) {
                    return;
                }

                if (!folder.exists()) {
                    // mkdirs is tried a second time before giving up. If the folder still cannot
                    // be made, the job ends silently and the listener is never called.
                    if (!folder.mkdirs()) {
                        if (!folder.mkdirs()) {
                            return;
                        }
                    }
                }

                Uri imageUri = (Uri) obj;
                ContentResolver contentResolver = activity.getContentResolver();

                try (InputStream inputStream = contentResolver.openInputStream(imageUri)) {

                    // openInputStream may return null; in that case nothing is written and no
                    // result is delivered.
                    if (inputStream == null) {
                        return;
                    }

                    try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                         BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream)) {
                        // Copies in 512 KB chunks until read returns -1. Each write uses count, so
                        // a short final read writes only the bytes actually read.
                        byte[] bytes = new byte[512 * 1024];
                        int count;

                        while ((count = inputStream.read(bytes)) != -1) {
                            bufferedOutputStream.write(bytes, 0, count);
                        }

                        bufferedOutputStream.flush();
                    }

                } catch (Exception e) {
                    // On any I/O failure, the partly written file stays in place and the listener
                    // is not notified.
                    e.printStackTrace();
                    return;
                }

                // Switches back to the main thread so the listener runs on the UI thread, with the
                // absolute path as obj.
                AsynchronousHandler.doMainThreadAsynchronousJob(this, pictureMessage, file.getAbsolutePath());
                break;
            case pictureMessage:
                // The listener is read at delivery time, so a listener set after the pick but
                // before the copy finishes still receives the path.
                if (listener != null) {
                    listener.onGetPicture((String) obj);
                }
                break;
        }
    }

    public void setOnGetPictureListener(OnGetPictureListener listener) {
        this.listener = listener;
    }

    public interface OnGetPictureListener {
        void onGetPicture(String path);
    }
}
