package com.calvora.libs.canvaseditor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.calvora.libs.canvaseditor.models.CommonStickerWithSave;
import com.google.gson.Gson;
import com.calvora.libs.canvaseditor.models.MineWaterMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The saved-watermark table: each save is a new row, its stickers come back for editing, a delete removes that row only. */
@RunWith(RobolectricTestRunner.class)
public class MineWaterMarkDaoTest {

    private <T> T offMain(Callable<T> job) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(job).get();
        } finally {
            executor.shutdown();
        }
    }

    private static MineWaterMark mark(String path, String text) {
        MineWaterMark mark = new MineWaterMark();
        mark.setThumbPath(path);
        mark.setSaveTime(1000L);
        mark.getItems().add(new Gson().fromJson("{\"type\":1,\"text\":\"" + text + "\"}", CommonStickerWithSave.class));
        return mark;
    }

    @Test
    public void savedMarksKeepTheirStickersAndDeleteOneByOne() throws Exception {
        MineWaterMarkDao dao = MineWaterMarkDataBase.Companion.create(RuntimeEnvironment.getApplication()).getDao();
        List<MineWaterMark> all = offMain(() -> {
            dao.insert(mark("/a.png", "first"), mark("/b.png", "second"));
            return dao.getAll();
        });
        assertEquals(2, all.size());
        assertNotEquals(all.get(0).getId(), all.get(1).getId());
        MineWaterMark second = all.get(0).getThumbPath().equals("/b.png") ? all.get(0) : all.get(1);
        assertEquals("second", second.getItems().get(0).getText());
        assertEquals(1000L, second.getSaveTime());

        List<MineWaterMark> byId = offMain(() -> dao.getMineWM(second.getId()));
        assertEquals("/b.png", byId.get(0).getThumbPath());

        List<MineWaterMark> left = offMain(() -> {
            dao.delete(second);
            return dao.getAll();
        });
        assertEquals(1, left.size());
        assertEquals("/a.png", left.get(0).getThumbPath());
    }
}
