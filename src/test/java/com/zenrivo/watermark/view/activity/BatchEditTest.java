package com.zenrivo.watermark.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zenrivo.watermark.R;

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
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchEditTest {

    @Test
    public void twoPicturesWithATextAreSavedAndCountedOnTheResultScreen() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("a.png", 0xFF3060C0));
        paths.add(photo("b.png", 0xFF40A040));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureEditActivity.class).putStringArrayListExtra("pathlist", paths);
        PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        pass();
        editor.findViewById(R.id.tv_text).performClick();
        pass();
        editor.findViewById(R.id.iv_save).performClick();
        pass();

        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        ArrayList<String> saved = result.getStringArrayListExtra("paths");
        assertEquals(2, saved.size());
        Bitmap first = BitmapFactory.decodeFile(saved.get(0));
        assertEquals(400, first.getWidth()); // the photo's size, with no empty bands
        assertEquals(300, first.getHeight());
        boolean drawn = false; // the text's pixels differ from the flat photo
        for (int x = 0; x < first.getWidth() && !drawn; x++) {
            for (int y = 0; y < first.getHeight() && !drawn; y++) {
                drawn = first.getPixel(x, y) != 0xFF3060C0;
            }
        }
        assertTrue(drawn);
        assertNotEquals(saved.get(0), saved.get(1));
        assertTrue(new File(saved.get(1)).length() > 0);

        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("2"));
    }

    private static String photo(String name, int color) throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void pass() {
        for (int i = 0; i < 20; i++) {
            LockSupport.parkNanos(100_000_000L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String texts(android.view.View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
