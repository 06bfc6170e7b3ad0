package com.zenrivo.watermark.view.activity;

import static com.zenrivo.watermark.ui.edit.helper.CombinePhotoTaskTest.batchEditor;
import static com.zenrivo.watermark.ui.edit.helper.CombinePhotoTaskTest.pass;
import static com.zenrivo.watermark.ui.edit.helper.CombinePhotoTaskTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.libs.canvaseditor.stickers.Sticker;
import com.zenrivo.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.main.WatermarkTabFragment;

/** The batch editor's address stamp (a class of its own: the file provider keeps the first test's storage root). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchEditAddressStampTest {

    @Test
    public void addressStampFromTheWatermarkTabIsDrawnOnTheSavedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int color = 0xFF3060C0;
        PictureEditActivity editor = batchEditor(app, color);
        editor.findViewById(R.id.tv_water_mark).performClick();
        pass();
        WatermarkTabFragment tab = (WatermarkTabFragment) editor.getSupportFragmentManager().findFragmentById(R.id.tool_choose_fragment);
        tab.viewpager.setCurrentItem(2, false); // the address stamps' tab
        pass();
        ((RecyclerView) editor.findViewById(R.id.rcv_address)).getChildAt(2).performClick();
        pass(); // the stamp is laid out in the editor's address frame, then put on the canvas

        Sticker stamp = editor.getCanvasEditor().getStickerView().getCurrentSticker();
        assertEquals(6, stamp.getStickerType());
        RectF area = stamp.getMappedBound();
        editor.findViewById(R.id.iv_save).performClick();
        pass();
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringArrayListExtra("paths").get(0));
        int marked = 0; // pixels of the stamp's area that are not the photo's
        for (int y = Math.max(0, (int) area.top); y < Math.min(saved.getHeight(), area.bottom); y++) {
            for (int x = Math.max(0, (int) area.left); x < Math.min(saved.getWidth(), area.right); x++) {
                if (saved.getPixel(x, y) != color) marked++;
            }
        }
        assertTrue("stamp pixels: " + marked, marked > 50);
    }
}
