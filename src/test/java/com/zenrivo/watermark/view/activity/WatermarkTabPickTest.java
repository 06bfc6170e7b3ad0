package com.zenrivo.watermark.view.activity;

import static com.zenrivo.watermark.ui.edit.helper.CombinePhotoTaskTest.batchEditor;
import static com.zenrivo.watermark.ui.edit.helper.CombinePhotoTaskTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.main.StickerFragment2;
import app.main.WatermarkListFragment2;
import app.main.WatermarkTabFragment;
import com.calvora.libs.canvaseditor.CanvasEditorView;
import com.zenrivo.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkTabPickTest {

    @Test
    public void aTemplateAndAFullStickerFromTheWatermarkTabAreDrawnOnTheSavedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PictureEditActivity editor = batchEditor(app, 0xFFDDDDDD);
        editor.findViewById(R.id.tv_water_mark).performClick();
        pass();
        WatermarkTabFragment tab = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof WatermarkTabFragment) tab = (WatermarkTabFragment) f;
        }
        CanvasEditorView canvas = editor.getCanvasEditor();

        // Templates: the first (the red disc) lands on the canvas as a picture sticker
        tab.getViewpager().setCurrentItem(3, false);
        pass();
        item(tab, WatermarkListFragment2.class, R.id.recyclerView).performClick();
        pass();
        assertEquals("DrawableSticker ", stickers(canvas));

        // Stickers: the first (the orange diamond), confirmed, covers the canvas in tiles
        tab.getViewpager().setCurrentItem(4, false);
        pass();
        item(tab, StickerFragment2.class, R.id.recycler_view).performClick();
        pass();
        tab.getSure().performClick();
        pass();
        String held = stickers(canvas);
        assertTrue(held, held.contains("DrawableSticker") && held.contains("DrawableTextTileSticker"));

        editor.findViewById(R.id.iv_save).performClick();
        pass();
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(result.getStringArrayListExtra("paths").get(0));
        assertTrue(count(saved, 0xFFE53935) > 0);
        assertTrue(count(saved, 0xFFFB8C00) > 0);
    }

    private static android.view.View item(WatermarkTabFragment tab, Class<?> page, int listId) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isResumed()) {
                RecyclerView list = f.requireView().findViewById(listId);
                return list.findViewHolderForAdapterPosition(0).itemView;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The canvas's stickers, the one in edit last. */
    private static String stickers(CanvasEditorView canvas) {
        StringBuilder all = new StringBuilder();
        for (com.calvora.libs.canvaseditor.models.DrawObject o : canvas.getStickerList()) {
            all.append(o.getSticker().getClass().getSimpleName()).append(' ');
        }
        if (canvas.getStickerView().getCurrentSticker() != null) {
            all.append(canvas.getStickerView().getCurrentSticker().getClass().getSimpleName()).append(' ');
        }
        return all.toString();
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }
}
