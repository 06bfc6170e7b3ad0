/*
 * Downloads shop templates as zip files, installs them, and keeps each template's download button
 * text and background in step with its state. download either starts or cancels a DownloadTask on
 * a bounded thread pool. The task streams the file to external storage and reports progress
 * through progressHandler, which updates the button still bound to that template. On completion,
 * onPostExecute either resets the button or schedules installTemplate, which unpacks the zip,
 * records the id and notifies listeners. Shared state lives in the singleton's maps (running tasks
 * by id, button by id, template by button) and in the list of downloaded ids.
 */
package com.zenrivo.watermark.utility;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivo.shop.data.ShopTemplateData;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.template.TemplateData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadUtil {

    public DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * Lazily created singleton. progressHandler and onPostExecute read viewDataMap through this
     * field, so the object in use must be the one getInstance returns.
     */
    public static DownLoadUtil instance;

    @SuppressLint("NewApi")
    public DownLoadUtil() {

    }

    public static DownLoadUtil getInstance() {
        if (instance == null) {
            instance = new DownLoadUtil();
        }
        return instance;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, which
     * must have one; button updates run on that thread.
     */
    public Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            int id = msg.what;
            // msg.what carries the template id parsed as an int, and msg.obj carries the
            // downloaded fraction. The id must therefore be a plain decimal string for
            // String.valueOf to find it again: "42" round-trips, but "042" would not.
            float progress = (Float) msg.obj;
            TextView view = idViewMap.get(String.valueOf(id));
            if (view != null) {
                ShopTemplateData data = instance.viewDataMap.get(view);
                // The button may now be bound to another template, so it is updated only while it
                // still shows this id.
                if (data != null && data.getId().equals(String.valueOf(id))) {
                    // A fraction of 0.25 shows "25.0%"; reaching 1.0 switches the button to the
                    // uninstall state.
                    if (progress < 1.0) {
                        view.setText(formaterNumber(progress * 100.0f) + "%");
                    } else {
                        view.setText(R.string.uninstall);
                        view.setBackgroundResource(R.drawable.uninstall_background);
                    }
                }
            }
        };

    };

    /**
     * Three core threads run first. Because of the 100-slot queue, extra threads up to 50 start
     * only once the queue is full, and tasks beyond that are rejected with the default policy's
     * exception.
     */
    public Executor executor = new ThreadPoolExecutor(3, 50, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(100));

    public Map<String, DownloadTask> downloadTasks = new HashMap<String, DownLoadUtil.DownloadTask>();

    /**
     * Binds each button to its template, so updates for a button that now shows another template
     * are ignored.
     */
    public Map<TextView, ShopTemplateData> viewDataMap = new HashMap();

    public Map<String, TextView> idViewMap = new HashMap();

    /**
     * Filled once at construction from the downloaded templates, then kept current by
     * installTemplate and removeTemplate.
     */
    public List<String> downloadedIds = new DownLoadedTemplateManager().getIds();

    public interface ShopTemplateChangedListener {
        void downloadSucessed(ShopTemplateData data);

        void uninstall(ShopTemplateData data);
        /**
         * removeTemplate uses this to decide which listeners hear about silent removals.
         */
        boolean isDownList();
    }

    public List<ShopTemplateChangedListener> listeners = new ArrayList<DownLoadUtil.ShopTemplateChangedListener>();

    public void addShopTemplateChangedListener(ShopTemplateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeShopTemplateChangedListener(ShopTemplateChangedListener listener) {
        listeners.remove(listener);
    }

    public void displayDownLoad(ShopTemplateData data, TextView textView) {
        if (downloadedIds.contains(data.getId())) {
            textView.setText(R.string.uninstall);
            textView.setBackgroundResource(R.drawable.uninstall_background);
        } else {
            DownloadTask task = downloadTasks.get(data.getId());
            textView.setBackgroundResource(R.drawable.down_background);
            if (task != null) {
                // The percent is bytes so far over the template size; for example, 300 of 1200
                // bytes shows "25.0%".
                textView.setText(formaterNumber((float) task.getProgress() / (float) data.getSize() * 100.0f) + "%");
            } else {
                textView.setText(R.string.download);
            }
        }
    }

    public String formaterNumber(float number) {
        return decimalFormat.format(number);
    }

    public void download(final ShopTemplateData data, final TextView tv) {
        // Calling this for a template that is already downloading cancels it; otherwise a new task
        // starts.
        DownloadTask task = downloadTasks.get(data.getId());
        idViewMap.put(data.getId(), tv);
        if (task != null) {
            // stopDownload clears the flag the read loop checks, and cancel(true) interrupts the
            // worker. A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the
            // button is reset here after 100 ms.
            task.stopDownload();
            task.cancel(true);
            downloadTasks.remove(data.getId());
            viewDataMap.put(tv, data);
            AsynchronousHandler.handlerMainThread().postDelayed(() -> showDownloadButton(tv), 100);

        } else {
            DownloadTask downloadTask = new DownloadTask(data, progressHandler);
            downloadTasks.put(data.getId(), downloadTask);
            viewDataMap.put(tv, data);
            tv.setText("0.0%");
            downloadTask.executeOnExecutor(executor);
        }
    }

    /**
     * Drops the view bindings, so later progress and completion messages find no button and leave
     * the UI alone; running tasks keep going.
     */
    public void onDestory() {
        idViewMap.clear();
        viewDataMap.clear();
    }

    public static void showDownloadButton(TextView textView) {
        textView.setBackgroundResource(R.drawable.down_background);
        textView.setText(R.string.download);
    }

    public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        public ShopTemplateData data;
        public static final int BUFFER_SIZE = 1024;

        public boolean bDownloadFlage = true;
        public long progress = 0L;
        public Handler handler;

        public DownloadTask(ShopTemplateData data, Handler handler) {
            this.data = data;
            this.handler = handler;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            BufferedInputStream inputStream = null;
            RandomAccessFile output = null;
            try {
                byte[] buffer = new byte[BUFFER_SIZE];

                // Files go under Download/i_watermarkdown on external storage, named by template
                // id with a .zip suffix; the directory is created first if it is absent.
                String directory = Environment.getExternalStorageDirectory() + "/Download/i_watermarkdown/";
                File dirFile = new File(directory);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                final File file = new File(Environment.getExternalStorageDirectory() + "/Download/i_watermarkdown//"
                        + data.getId() + ".zip");
                URL url = new URL(data.getDownloadUrl());
                URLConnection con = url.openConnection();
                con.setConnectTimeout(10 * 1000);
                con.setReadTimeout(10 * 1000);
                output = new RandomAccessFile(file, "rw");
                output.seek(0);
                long bytesDownload = 0;
                inputStream = new BufferedInputStream(con.getInputStream());
                // The loop stops when the expected size is reached, when stopDownload is called,
                // or when the stream ends. Progress is sent after every read of up to 1024 bytes;
                // for example, 512 of 2048 bytes sends 0.25.
                while (bytesDownload < data.getSize() && bDownloadFlage) {
                    int len = inputStream.read(buffer, 0, BUFFER_SIZE);
                    if (len == -1) {
                        break;
                    }
                    output.write(buffer, 0, len); // /写入SD卡的数据
                    bytesDownload += len;
                    progress = bytesDownload;
                    Message msg = new Message();
                    msg.what = Integer.valueOf(data.getId());
                    msg.obj = (float) bytesDownload / (float) data.getSize();
                    handler.sendMessage(msg);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the main thread. The task is removed from downloadTasks first, so the next
            // download call for this id starts fresh.
            downloadTasks.remove(data.getId());

            // A stopped download changes nothing here, because the cancel path in download already
            // resets the button.
            if (bDownloadFlage) {
                // Fewer bytes than the template size counts as failure, for example a stream that
                // ends at 900 of 1000 bytes.
                if (progress < data.getSize()) {
                    Toast.makeText(
                            WApplication.get(),
                            Html.fromHtml(String.format(WApplication.get().getString(R.string.template_name),
                                    data.getName(), WApplication.get().getString(R.string.down_failed))), Toast.LENGTH_SHORT).show();

                    TextView view = idViewMap.get(data.getId());
                    if (view != null) {
                        ShopTemplateData data2 = instance.viewDataMap.get(view);
                        if (data2 != null && data2.getId().equals(data.getId())) {
                            view.setText(R.string.download);
                            view.setBackgroundResource(R.drawable.down_background);
                        }
                    }

                } else {
                    // Installation is posted with a 10 ms delay, so it runs after this method
                    // returns, once the toast and button update below have been done.
                    AsynchronousHandler.handlerMainThread().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            installTemplate(data);
                        }
                    }, 10);

                    Toast.makeText(
                            WApplication.get(),
                            Html.fromHtml(String.format(WApplication.get().getString(R.string.template_name),
                                    data.getName(), WApplication.get().getString(R.string.down_success))), Toast.LENGTH_SHORT).show();

                    TextView view = idViewMap.get(data.getId());
                    if (view != null) {
                        ShopTemplateData data2 = instance.viewDataMap.get(view);
                        if (data2 != null && data2.getId().equals(data.getId())) {
                            view.setText(R.string.uninstall);
                            view.setBackgroundResource(R.drawable.uninstall_background);
                        }
                    }

                }
            }
        }

        public long getProgress() {
            return progress;
        }

        public void stopDownload() {
            bDownloadFlage = false;
        }
    };

    /**
     * Unpacks the downloaded zip into a template under the id and registers it with TemplateData.
     * It then deletes the zip, records the id and notifies every listener.
     */
    public final void installTemplate(ShopTemplateData data) {
        WApplication.get().getAnalyticsHelper().onEvent("element", "downloadTemplate");
        String zipFilePath = FileUtil.getDownloadTemplateZipFilePath(data.getId());
        FileUtil.convertFileToTemplate(zipFilePath, data.getId());

        TemplateData.instance().addDownloadTemplate(data);

        FileUtil.deleteFile(zipFilePath);
        downloadedIds.add(data.getId());
        if (listeners != null) {
            for (ShopTemplateChangedListener Listener : listeners) {
                Listener.downloadSucessed(data);
            }
        }
    }

    public boolean isDownloaded(ShopTemplateData data) {
        return downloadedIds.contains(data.getId());
    }

    /**
     * The button switches to the download state at once. The removal itself is posted to the main
     * thread and runs silently, so only download-list listeners are told.
     */
    public void remove(final ShopTemplateData data, TextView textView) {
        textView.setBackgroundResource(R.drawable.down_background);
        textView.setText(R.string.download);

        AsynchronousHandler.handlerMainThread().post(() -> removeTemplateSilently(data));
    }

    private void removeTemplateSilently(final ShopTemplateData data) {
        removeTemplate(data, false);
    }

    /**
     * Remove specified shop template from downloaded template list
     */
    public void removeShopTemplate(final ShopTemplateData data) {
        removeTemplate(data, true);
    }

    /**
     * Deletes the downloaded template and notifies listeners. When isRemoveTemplate is false,
     * only listeners that show the download list are notified.
     */
    public final void removeTemplate(final ShopTemplateData data, final boolean isRemoveTemplate) {
        WApplication.get().getAnalyticsHelper().onEvent("element", "removeTemplate");
        TemplateData.instance().delDownloadTemplate(data);
        downloadedIds.remove(data.getId());
        FileUtil.deleteFolderAndFile(new File(FileUtil.downloadedTemplateDir() + data.getId()));
        downloadedIds.remove(data.getId());

        if (listeners != null) {
            for (ShopTemplateChangedListener Listener : listeners) {
                if (isRemoveTemplate || Listener.isDownList()) {
                    Listener.uninstall(data);
                }
            }
        }
    }
}
