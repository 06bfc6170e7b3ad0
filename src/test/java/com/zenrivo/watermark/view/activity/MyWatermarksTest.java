package com.zenrivo.watermark.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.libs.canvaseditor.CanvasEditorView;
import com.calvora.libs.canvaseditor.dao.MineWaterMarkDataBase;
import com.calvora.libs.canvaseditor.models.MineWaterMark;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.model.EventUpdateSavePic;

import dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** My watermarks: make one with a text and save it, find it in the list, open and change it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class MyWatermarksTest {

    private interface Check {
        boolean ok() throws Exception;
    }

    /** Lets the main looper and the IO work run until the check holds. */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (check.ok()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static <T> T offMain(Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    private static List<MineWaterMark> savedMarks() throws Exception {
        return offMain(() -> MineWaterMarkDataBase.Companion.create(RuntimeEnvironment.getApplication()).getDao().getAll());
    }

    private static CanvasEditorView canvasOf(CreateWaterMarkActivity activity) {
        return activity.findViewById(R.id.canvas_editor);
    }

    /** Adds a text sticker and saves through the save dialog's default choice (my watermarks). */
    private static void addTextAndSave(CreateWaterMarkActivity activity) throws Exception {
        activity.findViewById(R.id.tv_text).performClick();
        // the new text sticker is in edit on the sticker layer; saving commits it
        waitFor(() -> canvasOf(activity).getStickerView().getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.iv_export).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnGoPro).performClick();
        waitFor(activity::isFinishing);
    }

    private static List<MineWaterMark> listed(WaterMarkModelActivity activity) {
        List<MineWaterMark> marks = new ArrayList<>();
        for (MineWaterMark mark : activity.getAdapter().getCurrentList()) {
            if (!mark.getThumbPath().isEmpty() && !mark.getThumbPath().equals("nativead")) marks.add(mark);
        }
        return marks;
    }

    private static View cellOf(WaterMarkModelActivity activity, MineWaterMark mark) {
        RecyclerView list = activity.getBinding().recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(activity.getAdapter().getCurrentList().indexOf(mark)).itemView;
    }

    @Test
    public void createListEditAndDelete() throws Exception {
        addTextAndSave(Robolectric.buildActivity(CreateWaterMarkActivity.class).setup().get());
        waitFor(() -> savedMarks().size() == 1);
        MineWaterMark saved = savedMarks().get(0);
        assertEquals(1, saved.getItems().size());
        assertTrue(new java.io.File(saved.getThumbPath()).exists());

        WaterMarkModelActivity list = Robolectric.buildActivity(WaterMarkModelActivity.class).setup().get();
        waitFor(() -> listed(list).size() == 1);
        MineWaterMark shown = listed(list).get(0);
        assertEquals(saved.getThumbPath(), shown.getThumbPath());

        // open it: the editor gets its picture's path and restores its text sticker
        cellOf(list, shown).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateWaterMarkActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(saved.getThumbPath(), open.getStringExtra("wmThumbpath"));
        ActivityController<CreateWaterMarkActivity> editor = Robolectric.buildActivity(CreateWaterMarkActivity.class, open).setup();
        CanvasEditorView canvas = canvasOf(editor.get());
        waitFor(() -> canvas.getStickerList().size() == 1);

        // change it: a second text, saved again
        addTextAndSave(editor.get());
        waitFor(() -> savedMarks().size() == 2);
        EventBus.getDefault().post(new EventUpdateSavePic());
        waitFor(() -> listed(list).size() == 2);

        // delete them: edit mode, select both, delete, confirm
        list.getBinding().contentLayout.performClick();
        for (MineWaterMark mark : listed(list)) cellOf(list, mark).performClick();
        list.getBinding().actionButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete 2 watermark(s)?", ((TextView) confirm.findViewById(R.id.bottomView)).getText().toString());
        confirm.findViewById(R.id.button).performClick();
        waitFor(() -> listed(list).isEmpty());
        assertTrue(savedMarks().isEmpty());
    }

    @Test
    public void openingAMarkThatIsNoLongerStoredClosesTheLoading() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateWaterMarkActivity.class).putExtra("wmThumbpath", "gone.png");
        Robolectric.buildActivity(CreateWaterMarkActivity.class, open).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitFor(() -> !loading.isShowing());
    }
}
