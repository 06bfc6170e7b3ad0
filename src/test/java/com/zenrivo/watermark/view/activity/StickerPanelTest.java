package com.zenrivo.watermark.view.activity;

import static com.zenrivo.watermark.ui.edit.helper.CombinePhotoTaskTest.batchEditor;
import static com.zenrivo.watermark.ui.edit.helper.CombinePhotoTaskTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.libs.canvaseditor.stickers.BitmapSticker;
import com.calvora.libs.canvaseditor.stickers.Sticker;
import com.zenrivo.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import sticker.server.StickerServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPanelTest {

    @Test
    public void thePanelListsTheServersStickersASearchNarrowsThemAndThePickedOneLandsOnTheCanvas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the sticker search server's stand-in, where the gif.search.url setting (pom.xml) points
        StickerServer server = new StickerServer(Uri.parse(System.getProperty("gif.search.url")).getPort());
        try {
            PictureEditActivity editor = batchEditor(app, 0xFF3060C0);
            editor.findViewById(R.id.workspace_title).performClick();
            pass();
            RecyclerView list = editor.findViewById(R.id.sticker_list);
            assertEquals(7, list.getAdapter().getItemCount()); // the whole catalogue: every sticker is tagged "sticker"

            ((TextView) editor.findViewById(R.id.sticker_search)).setText("weather");
            editor.findViewById(R.id.sticker_search_go).performClick();
            pass();
            assertEquals(3, list.getAdapter().getItemCount()); // sun, drop, cloud

            List<Sticker> stickers = editor.getCanvasEditor().getStickerView().getAllStickers();
            int before = stickers.size();
            list.getChildAt(0).performClick();
            pass();
            assertEquals(before + 1, stickers.size());
            BitmapSticker sun = (BitmapSticker) stickers.get(stickers.size() - 1);
            assertTrue(sun.getSourcePath(), sun.getSourcePath().endsWith("/stickers/yellow-sun.png"));
            Bitmap picture = ((BitmapDrawable) sun.getDrawable()).getBitmap();
            assertEquals(Integer.toHexString(0xFFFDD835), Integer.toHexString(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)));
            assertEquals(null, editor.findViewById(R.id.sticker_list)); // the panel has closed
        } finally {
            server.stop();
        }
    }
}
