package com.zenrivo.watermark.ui.edit.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.Start;
import com.zenrivo.watermark.activity.PhotoEditActivity;
import com.zenrivo.watermark.activity.SelectPhotoFramgentAct;
import com.zenrivo.watermark.activity.SharePhotoActivity;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.ui.edit.WaterMarkEditBottom;
import com.zenrivo.watermark.ui.edit.data.EltGroup;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;
import com.zenrivo.watermark.view.activity.PictureEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.IntPredicate;

/** The earlier version's editor: two photos with the built-in template and a text are saved, each with both drawn in place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CombinePhotoTaskTest {

    @Test
    public void twoPhotosAreSavedWithTheTemplateAndTheTextDrawnInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int[] colors = {0xFFFFC800, 0xFF64B4FF};
        Robolectric.setupContentProvider(Start.MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] files = {photo(app, "a.png", 80, 60, colors[0]), photo(app, "b.png", 60, 80, colors[1])};
        SelectPhotoFramgentAct picker = Robolectric.buildActivity(SelectPhotoFramgentAct.class).setup().get();
        pass(); // the media store is scanned
        for (String file : files) { // a tap on each photo's tile
            for (PhotosBean bean : LocalImageModel.getInstance(app).getAllList()) {
                if (file.equals(bean.getFilePath())) {
                    LocalImageModel.getInstance(app).setOwner(picker).addSelectedItem(bean);
                }
            }
        }
        picker.findViewById(R.id.btn_next).performClick();
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        pass(); // the canvas takes its size and the first photo shows

        tap(editor, R.id.btn_main_watermark);
        WaterMarkEditBottom list = editor.watermarkBottom; // the built-in template's tile
        list.templatesListView.performItemClick(null, list.templates.indexOf(TemplateData.instance().templateList().get(0)), 0);
        pass();
        tap(editor, R.id.btn_ll); // done: back to the main bottom
        tap(editor, R.id.btn_main_text);
        tap(editor, R.id.idc_text_one);
        ((EditText) editor.findViewById(R.id.edit_input)).setText("Hello Paris");
        tap(editor, R.id.tv_insert);
        tap(editor, R.id.btn_ll);
        editor.findViewById(R.id.btn_ll).performClick(); // save
        for (int i = 0; i < 15 && !editor.isFinishing(); i++) {
            pass();
        }

        assertEquals(SharePhotoActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        ArrayList<String> saved = LocalImageModel.getInstance(app).getSharePhotoList();
        assertEquals(2, saved.size());
        for (int i = 0; i < 2; i++) {
            Bitmap out = BitmapFactory.decodeFile(saved.get(i));
            assertEquals(i == 0 ? 853 : 640, out.getWidth()); // the shorter side enlarged to 640
            assertEquals(i == 0 ? 640 : 853, out.getHeight());
            ArrayList<TemplateLayer> layers = EditModel.getInstance(app).getEditData(i).getLayerDataList();
            assertEquals(2, layers.size()); // the template, then the text
            EltGroup template = layers.get(0).getEltGrouplist().get(0), text = layers.get(1).getEltGrouplist().get(0);
            int photoColor = colors[i];
            assertTrue(count(out, template, c -> c != photoColor) > 0.9 * count(out, template, c -> true)); // its backing
            assertTrue(count(out, template, c -> Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))) > 200) > 0); // its white text
            assertTrue(count(out, text, c -> Color.red(c) + Color.green(c) + Color.blue(c) < 150) > 0); // the black text
            assertEquals(colors[i], out.getPixel(out.getWidth() - 3, 2)); // far from both boxes
        }
    }

    /** The pixels inside the group's box, laid out at the saved picture's size, that pass the test. */
    private static int count(Bitmap out, EltGroup group, IntPredicate test) {
        float[] box = new float[4];
        group.getwMatrix().mapPoints(box, new float[]{0, 0, group.getwWidth(), group.getwHeight()});
        int n = 0;
        for (int x = Math.round(box[0] / group.getParentW() * out.getWidth()); x < Math.round(box[2] / group.getParentW() * out.getWidth()); x++) {
            for (int y = Math.round(box[1] / group.getParentH() * out.getHeight()); y < Math.round(box[3] / group.getParentH() * out.getHeight()); y++) {
                n += test.test(out.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    /** A plain picture in the device's DCIM folder with its row in the media store. */
    public static String photo(Application app, String name, int w, int h, int color) throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    private static void tap(PhotoEditActivity editor, int id) {
        editor.findViewById(id).performClick();
        pass();
    }

    /** The batch editor, opened on one plain photo of the given colour, as its picker opens it. */
    public static PictureEditActivity batchEditor(Application app, int color) throws Exception {
        Robolectric.setupContentProvider(Start.MediaProvider.class, MediaStore.AUTHORITY);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo(app, "a.png", 400, 300, color));
        Intent intent = new Intent(app, PictureEditActivity.class).putStringArrayListExtra("pathlist", paths);
        PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        pass();
        return editor;
    }

    /** Lets background work finish and its results reach the main thread. */
    public static void pass() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 20 || (tasks.getActiveCount() > 0 && i < 600); i++) {
            LockSupport.parkNanos(100_000_000L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
