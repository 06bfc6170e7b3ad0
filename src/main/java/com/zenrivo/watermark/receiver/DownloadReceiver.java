/*
 * Handles download-completion broadcasts and launches installation of finished package downloads.
 * The broadcast's download ID is checked against the static DownloadService.downloadIdList, which
 * is shared with DownloadService. A matching ID is looked up in DownloadManager. On success, an
 * ACTION_VIEW intent for the local file, typed as an Android package, is started so the system
 * installer opens it. The ID is then removed from the shared list whatever the outcome.
 */
package com.zenrivo.watermark.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zenrivo.watermark.DownloadService;
import com.zenrivo.watermark.utility.Utility;

import java.util.List;

/**
 * 下载完成广播接收器
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // When the extra is missing, 0 is used and looked up in the list like any other ID.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        List<Long> ids = DownloadService.downloadIdList;
        if(ids.contains(downloadId)) {  // ids 包含当前广播的ID,说明下载完成
            DownloadManager.Query query = new DownloadManager.Query();
            // 获取下载完成的状态
            query.setFilterById(downloadId);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(query);
            // An empty cursor skips installation, but the cursor is still closed and the ID still
            // removed.
            if(cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if(DownloadManager.STATUS_SUCCESSFUL == status) { // 下载成功
                    // 开始安装
                    String url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Utility.getFileUri(url),"application/vnd.android.package-archive");
                    install.addCategory(Intent.CATEGORY_DEFAULT);
                    // A receiver's Context is not an Activity, so starting an activity from it
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                }
            }
            cursor.close();
            // The Long cast selects remove(Object), so the matching ID value is removed rather
            // than an entry at that index.
            ids.remove( (Long) downloadId );  // 移除，避免每次广播都执行
        }
    }
}
