/*
 * Lists the .png files of a directory on a background thread, keeps the first 12 paths in the
 * order FileUtil returns them and deletes the files beyond that, then hands the kept list to
 * updateListener on the main thread.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.os.AsyncTask;

import com.zenrivo.watermark.interfaces.OnUpdateInterface;
import com.zenrivo.watermark.utility.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * 扫描文件夹下的PNG文件路径，只保留前12个，其余的文件删除
 */
public class ScanLoadGraffitiFilesTask extends AsyncTask<Void, Void, Boolean> {

    public File directory;

    public OnUpdateInterface updateListener;

    public ArrayList<String> filePaths;

    // 加载一个文件夹下的文件路径
    public ScanLoadGraffitiFilesTask(File directory, OnUpdateInterface updateListener) {
        this.directory = directory;
        this.updateListener = updateListener;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        FileFilter photoFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getAbsolutePath();
                // The match is case-insensitive on the whole absolute path, so a file named A.PNG
                // counts.
                return name.toLowerCase().endsWith(".png");
            }
        };
        filePaths = FileUtil.getFilePathList(directory, photoFilter);
        int size = filePaths.size();

        if (size >= 0) {
            int max = 12;
            if (size > max) {
                // Removing at index 12 each time shifts the next extra path into that slot: 15
                // files give 3 removals, each deleting one file, leaving 12.
                for (int i = 0; i < size - max; i++) {
                    String filePath = filePaths.remove(max);
                    FileUtil.deletePhotoFile(filePath);
                }
            }
            return true;
        } else {
            return false;
        }

    }


    @Override
    public void onPostExecute(Boolean isReverse) {
        // The listener gets the kept paths with 0 as its second argument and is skipped when null.
        if (isReverse) {
            if (updateListener != null) {
                updateListener.onUpdate(filePaths, 0);
            }
        }
    }
}
