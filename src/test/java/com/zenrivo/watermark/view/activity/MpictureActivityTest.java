package com.zenrivo.watermark.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.model.EventUpdateSavePic;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.viewmodel.CameraViewModel;
import views.EmptyStateView;

@RunWith(RobolectricTestRunner.class)
public class MpictureActivityTest {

    @Test
    public void savedPictureIsListedAndDeletedInEditMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Pic_1.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        // The camera records each saved picture through its view model.
        new CameraViewModel(app).setCameraPath(picture.getPath());

        MpictureActivity activity = Robolectric.buildActivity(MpictureActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        awaitCount(list, 1);

        // Edit mode from the "more" popup, pick the picture, delete it and confirm.
        activity.findViewById(R.id.rightMore).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().performClick();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.deleteBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button).performClick();
        awaitCount(list, 0);

        assertFalse(picture.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void listFollowsPicturesSavedAndRemovedWhileItIsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MpictureActivity activity = Robolectric.buildActivity(MpictureActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View empty = null;
        for (int i = 0; i < 250 && empty == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            empty = emptyView((ViewGroup) activity.getWindow().getDecorView());
        }
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The camera saves two pictures; then the preview deletes the first.
        for (String name : new String[] {"Pic_1.png", "Pic_2.png"}) {
            File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
            picture.getParentFile().mkdirs();
            new FileOutputStream(picture).close();
            new CameraViewModel(app).setCameraPath(picture.getPath());
        }
        EventBus.getDefault().post(new EventUpdateSavePic());
        awaitCount(list, 2);
        assertEquals(View.GONE, empty.getVisibility());
        EventUpdateSavePic removed = new EventUpdateSavePic();
        removed.setRemovePicPosition(0);
        EventBus.getDefault().post(removed);
        awaitCount(list, 1);
    }

    private static View emptyView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof EmptyStateView ? child : child instanceof ViewGroup ? emptyView((ViewGroup) child) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The list loads and deletes on a background thread: idles the main looper until it shows count items. */
    private static void awaitCount(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
