package com.zenrivo.watermark.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.libs.canvaseditor.CanvasEditorView;
import com.calvora.libs.canvaseditor.models.DrawObject;
import com.calvora.libs.canvaseditor.dao.AddressTimeDataProvider;
import com.calvora.libs.canvaseditor.stickers.Sticker;
import com.zenrivo.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.main.WatermarkTabFragment;
import app.viewmodel.CameraViewModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    @Test
    public void captureIsSavedWithTheWatermarkComposited() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        File saved = capture(activity);
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The camera stand-in captures plain grey; what differs from it is the watermark drawn over it.
        int marked = 0;
        for (int y = 0; y < picture.getHeight(); y += 4) {
            for (int x = 0; x < picture.getWidth(); x += 4) {
                if (Math.abs(Color.red(picture.getPixel(x, y)) - 0x80) > 40) marked++;
            }
        }
        assertTrue("no watermark pixels in " + saved, marked > 50);
    }

    /** Taps the shutter and waits for the new picture's path. */
    public static File capture(CameraActivity activity) throws InterruptedException {
        CameraViewModel viewModel = new ViewModelProvider(activity).get(CameraViewModel.class);
        String before = viewModel.getCameraPath().getValue();
        activity.findViewById(R.id.bt_take_pic).performClick();
        for (int i = 0; i < 200 && java.util.Objects.equals(before, viewModel.getCameraPath().getValue()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        return new File(viewModel.getCameraPath().getValue());
    }

    @Test
    public void squareRatioKeepsOneStampAndSavesASquarePicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_ratio).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ratio11).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The ratio change re-adds the address/time stamp in place of the one shown.
        CanvasEditorView canvas = activity.getCameraCavans();
        Set<Sticker> stamps = new HashSet<>();
        for (DrawObject drawn : canvas.getStickerList()) {
            if (drawn.getSticker() != null && drawn.getSticker().getStickerType() == 6) stamps.add(drawn.getSticker());
        }
        Sticker current = canvas.getStickerView().getCurrentSticker();
        if (current != null && current.getStickerType() == 6) stamps.add(current);
        assertEquals(1, stamps.size());
        Bitmap picture = BitmapFactory.decodeFile(capture(activity).getPath());
        assertEquals(picture.getWidth(), picture.getHeight());
    }

    @Test
    public void watermarkButtonOpensTheWatermarkTabs() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.findViewById(R.id.scan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        WatermarkTabFragment tab = (WatermarkTabFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.address_container);
        assertEquals(5, tab.tabLayout.getTabCount());
        // The recent templates' tab comes first and the address stamps' tab third.
        tab.viewpager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView addresses = activity.findViewById(R.id.rcv_address);
        assertEquals(AddressTimeDataProvider.INSTANCE.getAddressTimeList().size(), addresses.getAdapter().getItemCount());
    }

    @Test
    public void shutterWithoutCameraPermissionTakesNoPicture() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        CameraViewModel viewModel = new ViewModelProvider(activity).get(CameraViewModel.class);
        String before = viewModel.getCameraPath().getValue();
        activity.findViewById(R.id.bt_take_pic).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, viewModel.getCameraPath().getValue());
    }
}
