package com.zenrivo.watermark;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zenrivo.watermark.receiver.DownloadReceiver;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {
    /**
     * Static and never cleared, so ids from every start of this service build up for the whole
     * process.
     */
    public static final List<Long> downloadIdList = new ArrayList<>();
    public DownloadReceiver downloadReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Throws if the data is null. Android passes a null intent on a sticky
        // restart, and that start is skipped.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Uri downLoadUri = intent.getData();
        DownloadManager.Request request = new DownloadManager.Request(downLoadUri);
        // The notification stays visible after the download ends.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager downloadManager =
                (DownloadManager) WApplication.get().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadManager.enqueue(request);
        downloadIdList.add(id);
        //注册广播
        IntentFilter intentFilter=new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered once and reused by later start commands.
        if (downloadReceiver == null) {
            downloadReceiver =new DownloadReceiver();
            registerReceiver(downloadReceiver,intentFilter);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver, if one was registered.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }
}
