/*
 * Keeps the editing canvas size and, on background AsyncTasks, loads the chosen photo's bitmap and
 * sizes its EditData, then tells the registered callbacks which edit index is ready. One shared
 * instance holds the canvas size, the callback list and the selection positions, and both task
 * classes read and write them. initCanvasSize comes first: it prepares the chosen photo and gives
 * every other photo's edit data a source size worked out from its file's aspect ratio alone. Later
 * selections go through selectedItem, which cancels any init task and starts a SelectItemTask only
 * when none is pending, keeping the newest request in nextPos. dequeueListener resets this state.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.ui.edit.data.EditData;
import com.zenrivo.watermark.utility.AsynchronousHandler;
import com.zenrivo.watermark.utility.PhotoUtil;

import java.util.ArrayList;

/**
 * 换照片帮助类
 */
public class ChangePhotoHelper {
    /**
     * 编辑的图片宽
     */
    private float canvasWidth;

    /**
     * 编辑的图片高
     */
    private float canvasHeight;

    /**
     * 是否已经调用了InitCanvasSize
     */
    private boolean hasInitCanvasSize = false;

    /**
     * Listeners told which edit index is ready; notifyReadyToShow iterates them inside a posted
     * runnable.
     */
    private ArrayList<ReadyToShowCallback> callbacks = new ArrayList<ReadyToShowCallback>();

    /**
     * Context passed to every EditModel and LocalImageModel getInstance call in this helper.
     */
    private Context context = WApplication.wApplication;

    /**
     * 自定义接口类，当一次编辑以显示时调用
     */
    public static interface ReadyToShowCallback {
        /**
         * 初始化图片和水印以完成之后，由这个接口告诉读者UI层
         *
         * @param editIndex 编辑指数
         */
        public void readyToShow(final int editIndex);
    }

    private static ChangePhotoHelper instance;


    /**
     * Creates the instance on first call; every later caller shares its canvas size, callbacks and
     * positions.
     */
    public static ChangePhotoHelper getInstance() {
        if (instance == null) {
            instance = new ChangePhotoHelper();
        }
        return instance;
    }

    /**
     * 删除侦听器，并重置选择状态和HasInitCanvasSize
     */
    public void dequeueListener(ReadyToShowCallback listener) {
        // With hasInitCanvasSize false, a task that finishes later notifies no one, and pendingPos
        // back at -1 lets the next selectedItem call start a task at once.
        hasInitCanvasSize = false;
        selectedPos = 0;
        pendingPos = -1;
        nextPos = -1;
        callbacks.remove(listener);
    }

    /**
     * 增加侦听器读取HasInitCanvasSize监听
     *
     * @param listener 监听器
     */
    public void enqueueListener(ReadyToShowCallback listener) {
        this.callbacks.add(listener);
    }

    /**
     * 给出图片的实际编辑区域来初始化所有的编辑信息
     *
     * @param canvasWidth  编辑区域的宽
     * @param canvasHeight 编辑区域的高
     */
    public void initCanvasSize(float canvasWidth, float canvasHeight, int selectedPos) {
        // Set before the task starts so its onPostExecute passes the hasInitCanvasSize check and
        // notifies.
        this.hasInitCanvasSize = true;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.selectedPos = selectedPos;
        // An earlier init task is cancelled with interruption and replaced, so AsyncTask skips its
        // onPostExecute and only the newest position can be reported.
        if (initCanvasTask == null) {
            initCanvasTask = new InitCanvasTask(selectedPos);
            // SERIAL_EXECUTOR runs these tasks one at a time in submission order.
            initCanvasTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            initCanvasTask.cancel(true);
            initCanvasTask = new InitCanvasTask(selectedPos);
            initCanvasTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    private InitCanvasTask initCanvasTask;

    private class InitCanvasTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Index used both in the select list and in the edit data lookup.
         */
        private int position;

        public InitCanvasTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // 得到当前的编辑数据列表
                EditData editData = EditModel.getInstance(context).getEditData(position);
                // No edit data for this position makes the task return false, so no callback
                // fires.
                if (editData == null) {
                    return false;
                }
                // 释放原图只移一次
                editData.recycleBitmapOnly();
                // 载入图片
                Bitmap canvas = loadCanvasBitmap(LocalImageModel.getInstance(context).getSelectList().get
                        (position), canvasWidth, canvasHeight);

                EditData firEditData = editData;
                // 编辑的图片宽
                firEditData.setCanvasWidth(canvasWidth);
                // 编辑的图片高
                firEditData.setCanvasHeight(canvasHeight);
                if (canvas != null) {
                    // 原图的高
                    firEditData.setSrcImgHeight(canvas.getHeight());
                    // 原图的宽
                    firEditData.setSrcImgWidth(canvas.getWidth());

                } else {
                    // If the photo cannot be decoded, a fixed 320 by 480 source size stands in so
                    // the scaling step below still gets nonzero sizes.
                    firEditData.setSrcImgHeight(480);
                    firEditData.setSrcImgWidth(320);
                }
                // 计算水印缩放
                firEditData.setCanvasAndImgSize();
                // 改变水印图片
                firEditData.changePhoto();
                // 原图和模版尺寸信息的水印是一样的，因此不需要水印操作的其余图片
                int count = LocalImageModel.getInstance(context).getSelectList().size();
                // Other photos are not decoded here; fillSourceSize sizes both of their edit data
                // entries from the file's aspect ratio against the same canvas.
                for (int i = 0; i < count; i++) {
                    if (i != position) {// 不是修改位置
                        fillSourceSize(EditModel.getInstance(context).getEditDataArrayNoSetCurIndex(i),
                                LocalImageModel.getInstance(context).getSelectList().get(i), canvasWidth, canvasHeight);
                    }
                }

            } catch (Exception e) {
                // Any exception during loading or sizing ends as false, so no callback fires for
                // this position.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // hasInitCanvasSize is false here only if dequeueListener ran meanwhile, so no
            // listener is told.
            if (result && hasInitCanvasSize) {
                notifyReadyToShow(position);
            }
            // Clearing the field lets initCanvasSize and selectedItem see that no init task is
            // running.
            initCanvasTask = null;
        }

    }

    /** 初始化Canvas宽 */
    public float getCavansW() {
        return this.canvasWidth;
    }

    /** 初始化Canvas高 */
    public float getCavansH() {
        return this.canvasHeight;
    }

    /** 是否已经调用过了设置宽高方法 */
    public boolean isHasInitCanvasSize() {
        return hasInitCanvasSize;
    }

    public void setHasInitCanvasSize(boolean hasInitCanvasSize) {
        this.hasInitCanvasSize = hasInitCanvasSize;
    }

    /**
     * 通知所有读者，原图和水印信息已初始化
     */
    private void notifyReadyToShow(final int position) {
        // Callbacks run in a later main-thread message, after the calling onPostExecute or
        // runnable has returned.
        AsynchronousHandler.handlerMainThread().post(new Runnable() {
            @Override
            public void run() {
                for (ReadyToShowCallback callback : callbacks) {
                    callback.readyToShow(position);
                }
            }
        });

    }

    /**
     * Most recently requested position.
     */
    private int selectedPos = 0;// 当前选择的Item

    /**
     * Position the running SelectItemTask is preparing; -1 means none is running.
     */
    private int pendingPos = -1;// 第一个位置需要处理的

    /**
     * Newest request waiting for the running task; -1 means none waits, and each new request
     * overwrites the last.
     */
    private int nextPos = -1;// 接下来的位置

    /**
     * 当用户选择照片编辑界面，目标编辑数据是读取和改变图片
     *
     * @param editIndex   之前编辑的位置
     * @param selectIndex 新选择的位置
     */
    public void selectedItem(final int editIndex, final int selectIndex) {
        // 先取消 InitCanvasTask
        if (initCanvasTask != null) {
            // A finished task is only dropped; a running or queued one is cancelled, and the field
            // is cleared either way below.
            if (initCanvasTask.getStatus() == AsyncTask.Status.FINISHED) {
                initCanvasTask = null;
            } else {
                initCanvasTask.cancel(true);
            }
        }
        initCanvasTask = null;
        if (selectedPos == selectIndex) {// 如果这个照片已经选，什么都不做
            return;
        }

        selectedPos = selectIndex;
        // Example: selected 0, select 1 starts task(0,1) with pendingPos 1; selecting 2 and then 3
        // before it ends leaves nextPos 3, so 2 is skipped and task(1,3) runs next.
        if (pendingPos == -1) {
            pendingPos = selectIndex;
            new SelectItemTask(editIndex, selectIndex).execute();
        } else {
            nextPos = selectIndex;
        }
    }

    private class SelectItemTask extends AsyncTask<Void, Void, Boolean> {
        int selectIndex;
        int editIndex;
        EditData currentEditData;

        public SelectItemTask(int editIndex, int selectIndex) {
            this.editIndex = editIndex;
            this.selectIndex = selectIndex;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // 尝试释放其余图片的空间
            int count = LocalImageModel.getInstance(context).getSelectList().size();
            // 释放其他图片
            for (int i = 0; i < count; i++) {
                if (i != selectIndex) {
                    LocalImageModel.getInstance(context).getSelectList().get(i).recycle();
                }
            }
            // 得到当前的编辑数据列表
            currentEditData = EditModel.getInstance(context).getEditDataNoSetCurIndex(editIndex);
            // 释放原图只移一次
            if (currentEditData != null && !currentEditData.hasRecycleBitmapOnly) {
                currentEditData.recycleBitmapOnly();
            }
            // In batch mode the edit data is synchronized from the index being left before the new
            // one is loaded.
            if (EditModel.isBatchEditAll) {// 同步编辑
                EditModel.getInstance(context).synchronizelEditData(editIndex);
            }

            // 得到当前的编辑数据列表
            currentEditData = EditModel.getInstance(context).getEditData(selectIndex);
            // Returning false here makes onPostExecute clear both pending positions.
            if (currentEditData == null) {
                return false;
            }
            // 释放原图只移一次
            currentEditData.recycleBitmapOnly();
            // 求当前图片的真实宽度和高度 后缩放模板，画布
            Bitmap canvas = loadCanvasBitmap(LocalImageModel.getInstance(context).getSelectList().get(selectIndex),
                    canvasWidth, canvasHeight);
            currentEditData.setCanvasWidth(canvasWidth);
            currentEditData.setCanvasHeight(canvasHeight);

            if (canvas != null) {
                currentEditData.setSrcImgHeight(canvas.getHeight());
                currentEditData.setSrcImgWidth(canvas.getWidth());
            } else {
                // Same 320 by 480 fallback as in InitCanvasTask when decoding fails.
                currentEditData.setSrcImgHeight(480);
                currentEditData.setSrcImgWidth(320);
            }
            currentEditData.setCanvasAndImgSize();//更改原图水印的尺寸
            currentEditData.changePhoto();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the follow-up runs in a main-thread runnable, so pendingPos and nextPos
            // are read and changed on that thread.
            if (result && hasInitCanvasSize) {
                // 申请在UI线程发送事件
                AsynchronousHandler.handlerMainThread().post(new Runnable() {
                    @Override
                    public void run() {
                        // With nothing queued, the prepared index is reported; otherwise it is not
                        // reported and the queued one starts, using the index just prepared as its
                        // edit index.
                        if (nextPos == -1) {
                            pendingPos = -1;
                            selectedPos = selectIndex;
                            notifyReadyToShow(selectIndex);
                        } else {
                            editIndex = pendingPos;
                            pendingPos = nextPos;
                            nextPos = -1;
                            new SelectItemTask(editIndex, pendingPos).execute();
                        }

                    }
                });
            } else {
                // A success after dequeueListener recycles the prepared edit data; a failure
                // resets both positions so the next selection starts right away.
                if (result) {
                    currentEditData.recycle();
                } else {
                    pendingPos = -1;
                    nextPos = -1;
                }
            }
        }
    }


    /**
     * 加载画布大小和原图的位图。
     *
     * @param photosBean 要加载的照片
     * @return The bitmap.
     */
    private Bitmap loadCanvasBitmap(PhotosBean photosBean, float canvasW, float canvasH) {
        // Canvas width over height, compared with the photo's own ratio to pick the side to fit.
        float wbh = canvasW / canvasH;

        // A cached bitmap is returned as is, without checking it against the current canvas size.
        if (photosBean.getCache() == null) {
            Bitmap src = PhotoUtil.decodeSampledBitmapFromFileWithRotaing(photosBean.getFilePath(), (int) canvasW, (int)
                    canvasH);
            if (src == null) {
                return null;
            }
            // Example: canvas 1000x800 (ratio 1.25) and decoded 300x400 (0.75): the canvas is
            // wider, so canvasW becomes 800 * 0.75 = 600, and a 600x800 scaled copy is cached
            // while the source is recycled.
            float wbhSrc = src.getWidth() / (float) src.getHeight();

            // 按原图宽高比适配画布
            if (wbh > wbhSrc) {// 画布更宽，按高度同比例缩放
                canvasW = canvasH * wbhSrc;
            } else {// 画布更高，按宽度同比例缩放
                canvasH = canvasW / wbhSrc;
            }
            // Only widths are compared after truncation; when they match, the decoded bitmap
            // itself becomes the cache.
            if ((int) canvasW != src.getWidth()) {
                Bitmap cache = Bitmap.createScaledBitmap(src, (int) canvasW, (int) canvasH, true);
                src.recycle();
                photosBean.setCache(cache);
            } else {
                photosBean.setCache(src);
            }
            return photosBean.getCache();
        } else {
            return photosBean.getCache();
        }
    }


    /**
     * 填补比例系数的原始水印
     *
     * @param data       要设置原图尺寸的编辑数据
     * @param photosBean 对应的照片
     */
    private void fillSourceSize(EditData[] data, PhotosBean photosBean, float canvasW, float canvasH) {
        // Same fit rule as loadCanvasBitmap but without decoding. Example: canvas 1000x800 and
        // ratio 1.5 gives 1.25 < 1.5, so canvasH becomes 1000 / 1.5 ≈ 666.67, kept as a float
        // rather than truncated.
        float wbh = PhotoUtil.getWBH(photosBean.getFilePath());
        if (canvasW / canvasH > wbh) {//适合更高的边
            canvasW = canvasH * wbh;
        } else {//适合更大的边
            canvasH = canvasW / wbh;
        }
        // Both entries 0 and 1 of the array get the same size, so it must hold at least two
        // entries.
        data[0].setSrcImgWidth(canvasW);
        data[0].setSrcImgHeight(canvasH);
        data[1].setSrcImgWidth(canvasW);
        data[1].setSrcImgHeight(canvasH);
    }

}
