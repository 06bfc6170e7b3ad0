package com.zenrivo.watermark.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.zenrivo.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreviewImageActivityTest {

    @Test
    public void savedPictureIsSharedThroughTheFileProviderAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Pic_1.png");
        picture.getParentFile().mkdirs();
        byte[] bytes = {1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        Intent intent = new Intent(app, PreviewImageActivity.class)
                .putExtra("type", -1).putExtra("position", 0).putStringArrayListExtra("paths", paths);
        PreviewImageActivity activity = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();

        activity.findViewById(R.id.groupShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        activity.findViewById(R.id.groupDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picture.exists());
        assertEquals(0, activity.getViewPager().getAdapter().getItemCount());
    }
}
