package com.zenrivo.watermark.activity;

import static org.junit.Assert.assertEquals;
import static com.zenrivo.watermark.view.activity.CameraActivityTest.capture;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;

import androidx.camera.core.ImageCapture;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.Start;
import com.zenrivo.watermark.view.activity.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the settings screen stores is what the camera reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsReachCameraTest {

    private static int pictures(Application app) {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void saveSwitchDecidesWhetherACaptureReachesTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Start.MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SettingFragmentAct settings = Robolectric.buildActivity(SettingFragmentAct.class).setup().get();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        settings.saveSwitch.setChecked(true); // "do not save to the gallery automatically"
        capture(camera);
        assertEquals(0, pictures(app));

        settings.saveSwitch.setChecked(false);
        capture(camera);
        assertEquals(1, pictures(app));
    }

    @Test
    public void qualityChosenInSettingsIsTheCamerasCaptureSize() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingFragmentAct settings = Robolectric.buildActivity(SettingFragmentAct.class).setup().get();
        settings.findViewById(R.id.rl_item_1).performClick();
        PhotoDefinitionAct definition = Robolectric.buildActivity(PhotoDefinitionAct.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        definition.findViewById(R.id.rl_item_1).performClick(); // Normal, the lowest level

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Field use = CameraActivity.class.getDeclaredField("imageCapture");
        use.setAccessible(true);
        Field size = ImageCapture.class.getDeclaredField("targetResolution");
        size.setAccessible(true);
        assertEquals(new Size(2200, 1500), size.get(use.get(camera)));
    }
}
