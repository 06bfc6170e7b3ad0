/*
 * Lets an Activity pick an image and copy it into app storage. launchPicker opens a GET_CONTENT
 * chooser. handleActivityResult sends the chosen Uri through CallbackDispatcher with pickAction,
 * and onMessage copies the content into a timestamped JPEG file. The file's path is then posted
 * back, and the pathAction branch passes it to the listener set with setListener.
 */
package picker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.net.CallbackDispatcher;

import com.welnedor.feedback.FeedbackManager;

public class ImagePickerHelper implements CallbackDispatcher.MessageListener {

    /**
     * saveAction and pathAction share the value 2, so the path posted with saveAction arrives in
     * the pathAction branch. The same 2 also serves as the activity request code.
     */
    private final int pickAction = 0x01;
    private final int saveAction = 0x02;
    private final int pathAction = 0x02;

    private Activity activity;

    public interface ImageSavedListener {
        void onImageSaved(String path);
    }

    private ImageSavedListener listener;

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(int action, int arg1, int arg2, Object o) {

        if (action == pickAction) {

            // The target is pictures/<current millis>.jpg under FeedbackManager's storage
            // directory.
            File targetFile = new File(
                    FeedbackManager.getInstance().getFilesDir(),
                    "pictures/" + System.currentTimeMillis() + ".jpg"
            );

            File parentDir = targetFile.getParentFile();
            if (parentDir == null) return;

            // A failed mkdirs is tried once more. If the directory still cannot be made, the pick
            // is dropped without notice.
            if (!parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    if (!parentDir.mkdirs()) {
                        return;
                    }
                }
            }

            Uri uri = (Uri) o;
            ContentResolver cr = activity.getContentResolver();

            try {
                InputStream is = cr.openInputStream(uri);
                if (is != null) {
                    OutputStream os = null;
                    try {
                        os = new BufferedOutputStream(new FileOutputStream(targetFile));
                        // Copies in 512 KiB chunks until read returns -1. The path is posted only
                        // after both streams are flushed and closed.
                        byte[] buffer = new byte[512 * 1024];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        os.flush();
                    } finally {
                        try {
                            if (os != null) os.close();
                        } finally {
                            is.close();
                        }
                    }

                    CallbackDispatcher.postMainMessageObj(this, saveAction, targetFile.getAbsolutePath());
                    return;
                }
            } catch (Exception e) {
                // Any failure is only printed, and the listener is not called for this pick.
                e.printStackTrace();
            }

        } else if (action == pathAction) {
            if (listener != null) {
                listener.onImageSaved((String) o);
            }
        }
    }

    public void launchPicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                pathAction
        );
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Cancelled results, other request codes and missing data are
        // all ignored.
        if (resultCode != -1 || requestCode != pathAction || data == null) return;

        Uri uri = data.getData();
        if (uri == null) return;

        CallbackDispatcher.postWorkerObject(this, pickAction, uri);
    }

    public void setListener(ImageSavedListener listener) {
        this.listener = listener;
    }
}
