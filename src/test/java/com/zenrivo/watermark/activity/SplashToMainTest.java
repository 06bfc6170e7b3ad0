package com.zenrivo.watermark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenrivo.watermark.ui.edit.helper.CombinePhotoTaskTest.pass;
import static com.zenrivo.watermark.ui.edit.helper.CombinePhotoTaskTest.photo;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.Start;
import com.zenrivo.watermark.activity.helper.SelectPhotoFragmentActHelper;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.donate.activity.DonateActivity;
import com.zenrivo.watermark.template.TemplateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The earlier version: its guide opens the splash, which leads home, which loads the built-in templates; settings and the photo picker open from it. */
@RunWith(RobolectricTestRunner.class)
public class SplashToMainTest {

    @Test
    public void guideAndSplashLeadHomeWhoseEntriesOpenSettingsAndThePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Start.MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String a = photo(app, "a.png", 40, 30, 0);
        String b = photo(app, "b.png", 40, 30, 0);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_btn).performClick();
        Intent start = shadowOf(guide).getNextStartedActivity();
        assertTrue(guide.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // no ad fills: the timer moves on
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainFragmentAct.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainFragmentAct main = Robolectric.buildActivity(MainFragmentAct.class, home).setup().get();
        assertEquals(DonateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pass();
        assertEquals(1, TemplateData.instance().templateList().size()); // assets/template holds one folder
        assertEquals("basic", TemplateData.instance().templateList().get(0).getName());

        main.findViewById(R.id.main_settings).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingFragmentAct.class.getName(), settings.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(SettingFragmentAct.class, settings).setup().get().isFinishing());

        main.findViewById(R.id.main_make).performClick();
        Intent make = shadowOf(main).getNextStartedActivity();
        SelectPhotoFramgentAct picker = Robolectric.buildActivity(SelectPhotoFramgentAct.class, make).setup().get();
        pass();
        List<String> shown = new ArrayList<>(); // the pictures in the grid (gv_select)
        for (int i = 0; i < picker.photoAdapter.getCount(); i++) {
            shown.add(((PhotosBean) picker.photoAdapter.getItem(i)).getFilePath());
        }
        assertTrue(shown.contains(a) && shown.contains(b));

        // a photo taken from the picker before any Camera folder exists opens that folder, holding it
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"); // as on a device; this host's public DCIM lies outside
        camera.mkdirs();
        SelectPhotoFragmentActHelper.cameraPhotoPath = camera.getPath();
        picker.findViewById(R.id.btn_camera).performClick();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, null);
        pass();
        shown.clear();
        for (int i = 0; i < picker.photoAdapter.getCount(); i++) {
            shown.add(((PhotosBean) picker.photoAdapter.getItem(i)).getFilePath());
        }
        assertTrue(shown.contains(SelectPhotoFragmentActHelper.getCameraTempFile(picker)));
    }
}
