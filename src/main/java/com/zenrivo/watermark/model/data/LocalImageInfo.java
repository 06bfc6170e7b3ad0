/*
 * Builds an index of the JPEG and PNG images on the device in a background task and hands it to
 * registered callbacks. init starts an ImageLoadTask, which reads MediaStore, then reads the image
 * files directly in the external storage root, then merges in the photos returned by
 * FileUtil.getAiSHuiYinFolderPhoto. It groups all of these by parent folder, by time-folder key
 * and into a gallery map. The time and gallery maps are pushed into the LocalImageModel singleton
 * from the worker thread, while the per-folder map is stored in folderPhotoMap on the main thread
 * in onPostExecute. The folder query methods return data only after that, and then initFinished is
 * posted to every registered callback.
 */
package com.zenrivo.watermark.model.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.utility.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LocalImageInfo {
    /**
     * Name of the folder for saved photos. It is always put first in folderNames and is the only
     * key ever put in galleryPhotoMap.
     */
    public static final String SAVE_PHOTO_NAME = "aishuiyin";
    public static final String PNG_SUFFIX = ".png";
    public static final String JPG_SUFFIX = ".jpg";
    /**
     * Non-null while a load runs. init starts a task only when this is null, and onPostExecute
     * drops the result if cancelInit has cleared it.
     */
    public ImageLoadTask loadTask = null;
    public Context context;
    /**
     * Photos per parent folder name. It stays empty until a finished task replaces it with its
     * result.
     */
    public HashMap<String, List<PhotosBean>> folderPhotoMap = new HashMap<String, List<PhotosBean>>();
    public HashMap<String, List<PhotosBean>> galleryPhotoMap = new HashMap<String, List<PhotosBean>>();
    public ArrayList<LacalImageCallback> callbacks = new ArrayList<LacalImageCallback>();
    /**
     * Photos grouped by each photo's getTimeFolderName key. The task fills it and then replaces it
     * with a copy in reverse key order.
     */
    public TreeMap<String, List<PhotosBean>> timeOrderMap = new TreeMap<String, List<PhotosBean>>();
    /**
     * Folder names in display order: the saved-photo folder, then the recent-picture label, then
     * each other folder in the order its first photo is found.
     */
    public ArrayList<String> folderNames = new ArrayList<String>();

    public LocalImageInfo(Context context) {
        this.context = context;
    }

    public LocalImageInfo(Context context, LacalImageCallback callback) {
        this.context = context;
        registerCallback(callback);
    }

    /**
     * Background scan that builds the folder map returned to onPostExecute. As side effects it
     * fills timeOrderMap, galleryPhotoMap and folderNames.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, HashMap<String, List<PhotosBean>>> {

        @Override
        public HashMap<String, List<PhotosBean>> doInBackground(Void... params) {
            HashMap<String, List<PhotosBean>> map = new HashMap<String, List<PhotosBean>>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            // Only JPEG and PNG rows are read, in ascending DATE_MODIFIED order, so the per-folder
            // lists start out oldest first.
            Cursor cursor = resolver.query(uri, null,
                    MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
            folderNames.add(SAVE_PHOTO_NAME);
            folderNames.add(WApplication.get().getString(R.string.recent_picture));
            List<PhotosBean> savePhotoBeans = null;
            Map<String, PhotosBean> photoBeans = null;
            // Saved photos are indexed by file path. A scanned file that matches one reuses that
            // bean and is removed from the index, and whatever is left afterwards is added
            // separately below.
            savePhotoBeans = FileUtil.getAiSHuiYinFolderPhoto();
            if (null != savePhotoBeans && savePhotoBeans.size() > 0) {
                photoBeans = new HashMap<String, PhotosBean>();
                for (PhotosBean temp : savePhotoBeans) {
                    photoBeans.put(temp.getFilePath(), temp);
                }
            }
            PhotosBean photo;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String fullPathName = null;
                    try {
                        // A missing DATA column or a failing read skips only this row, not the
                        // whole scan.
                        int colIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (colIndex == -1) {
                            continue;
                        }
                        fullPathName = cursor.getString(colIndex);
                    } catch (Exception e) {
                        continue;
                    }
                    if ((fullPathName == null) || (fullPathName.length() == 0)) {
                        continue;
                    }
                    // Skip photo who has been delete
                    if (!(new File(fullPathName)).exists()) {
                        continue;
                    }
                    String parentName;
                    parentName = FileUtil.getParentName(fullPathName);
                    if (photoBeans != null && photoBeans.containsKey(fullPathName)) {
                        photo = photoBeans.remove(fullPathName);
                    } else {
                        photo = PhotosBean.constructPhotoBean(fullPathName, parentName, null);
                    }
                    // The first photo of a folder creates its list and registers the folder name.
                    // The saved-photo folder is not registered again, in any letter case, since it
                    // is already first in folderNames. A later photo in the same folder is dropped
                    // when FileUtil.fileEmpty reports it empty, and that continue also keeps it
                    // out of timeOrderMap.
                    if (!map.containsKey(parentName)) {
                        LinkedList<PhotosBean> lst = new LinkedList<PhotosBean>();
                        lst.add(photo);
                        map.put(parentName, lst);
                        if (parentName.compareToIgnoreCase(SAVE_PHOTO_NAME) != 0) {
                            folderNames.add(parentName);
                        }
                    } else {
                        if (FileUtil.fileEmpty(fullPathName)) {
                            continue;
                        }
                        map.get(parentName).add(photo);
                    }
                    // Each kept photo is also put in the bucket for its time-folder key, and the
                    // bucket is created on first use.
                    String key = photo.getTimeFolderName();
                    if (timeOrderMap.containsKey(key)) {
                        timeOrderMap.get(key).add(photo);
                    } else {
                        LinkedList<PhotosBean> lst = new LinkedList<PhotosBean>();
                        lst.add(photo);
                        timeOrderMap.put(key, lst);
                    }
                }
                // The cursor is closed before the direct scan, and the direct scan runs only when
                // the query returned a cursor.
                cursor.close();
                // Lists only the top level of the external storage root and skips subdirectories.
                // It keeps files whose lowercased path ends in .jpg or .png, so IMG.JPG matches.
                // Each kept file goes through the same reuse, folder and time-bucket steps as a
                // MediaStore row.
                File dir = new File(Environment.getExternalStorageDirectory().getPath());
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            continue;
                        }
                        String imagePath = files[i].getAbsolutePath().toLowerCase();
                        if (imagePath.endsWith(JPG_SUFFIX) || imagePath.endsWith(PNG_SUFFIX)) {
                            String fullPathName = files[i].getAbsolutePath();
                            if ((fullPathName == null) || (fullPathName.length() == 0)) {
                                continue;
                            }
                            String parentName;
                            parentName = FileUtil.getParentName(fullPathName);
                            if (photoBeans != null && photoBeans.containsKey(fullPathName)) {
                                photo = photoBeans.remove(fullPathName);
                            } else {
                                photo = PhotosBean.constructPhotoBean(fullPathName, parentName, null);
                            }
                            if (!map.containsKey(parentName)) {
                                LinkedList<PhotosBean> lst = new LinkedList<PhotosBean>();
                                lst.add(photo);
                                map.put(parentName, lst);
                                if (parentName.compareToIgnoreCase(SAVE_PHOTO_NAME) != 0) {
                                    folderNames.add(parentName);
                                }
                            } else {
                                if (FileUtil.fileEmpty(fullPathName)) {
                                    continue;
                                }
                                map.get(parentName).add(photo);
                            }

                            String key = photo.getTimeFolderName();
                            if (timeOrderMap.containsKey(key)) {
                                timeOrderMap.get(key).add(photo);
                            } else {
                                LinkedList<PhotosBean> lst = new LinkedList<PhotosBean>();
                                lst.add(photo);
                                timeOrderMap.put(key, lst);
                            }
                        }
                    }
                }
            }
            // 添加未扫描到的本地图片
            if (photoBeans != null && photoBeans.keySet().size() > 0) {
                for (PhotosBean temp : photoBeans.values()) {
                    String key = temp.getTimeFolderName();
                    if (timeOrderMap.containsKey(key)) {
                        timeOrderMap.get(key).add(0, temp);
                    } else {
                        LinkedList<PhotosBean> lst = new LinkedList<PhotosBean>();
                        lst.add(temp);
                        timeOrderMap.put(key, lst);
                    }
                }
            }

            // A copy of the descending view keeps its reversed comparator, so the new map iterates
            // keys from largest to smallest: keys a, b, c come out as c, b, a. Because the field
            // is reassigned, a reference taken earlier from ImageTimeOrderMap still points at the
            // old ascending map.
            timeOrderMap = new TreeMap<String, List<PhotosBean>>(timeOrderMap.descendingMap());

            // The folder map keeps the scanned saved-photo list only if it has at least as many
            // entries as FileUtil returned. Otherwise the full saved list replaces it: with 3
            // scanned against 5 saved, the 5-entry list is used.
            List<PhotosBean> savePhotos = map.get(SAVE_PHOTO_NAME);
            if (savePhotoBeans != null && savePhotoBeans.size() > 0
                    && (savePhotos == null || savePhotos.size() < savePhotoBeans.size())) {
                map.put(SAVE_PHOTO_NAME, savePhotoBeans);
            }
            galleryPhotoMap.put(SAVE_PHOTO_NAME, savePhotoBeans);
            // Scan finished, sort elements
            // 给特定目录文件夹排序
            for (Map.Entry<String, List<PhotosBean>> entry : timeOrderMap.entrySet()) {
                Collections.sort(entry.getValue(), new Comparator<PhotosBean>() {
                    public int compare(PhotosBean lhs, PhotosBean rhs) {
                        File file = new File(lhs.getFilePath());
                        if (!file.exists()) {
                            return 1;
                        }
                        File nextFile = new File(rhs.getFilePath());
                        if (!nextFile.exists()) {
                            return -1;
                        }
                        return (new Long(nextFile.lastModified())).compareTo(file.lastModified());
                    }
                });
            }

            // The gallery list gets the same newest-first ordering.
            for (Map.Entry<String, List<PhotosBean>> entry : galleryPhotoMap.entrySet()) {
                Collections.sort(entry.getValue(), new Comparator<PhotosBean>() {
                    public int compare(PhotosBean lhs, PhotosBean rhs) {
                        File file = new File(lhs.getFilePath());
                        if (!file.exists()) {
                            return 1;
                        }
                        File nextFile = new File(rhs.getFilePath());
                        if (!nextFile.exists()) {
                            return -1;
                        }
                        return (new Long(nextFile.lastModified())).compareTo(file.lastModified());
                    }
                });
            }
            // Both maps are handed to the LocalImageModel singleton from this worker thread,
            // before onPostExecute runs.
            LocalImageModel.getInstance(context).mapFillPhotoList(timeOrderMap);
            LocalImageModel.getInstance(context).mapFillTUKUList(galleryPhotoMap);

            // Only the per-folder map goes back to the main thread.
            return map;
        }

        /**
         * Runs on the main thread. A null loadTask means cancelInit ran, so the result is ignored.
         * Otherwise the map is published, loadTask is cleared so init can start another load, and
         * the callbacks are notified.
         */
        public void onPostExecute(HashMap<String, List<PhotosBean>> result) {
            if (loadTask == null) {
                return;
            }

            folderPhotoMap = result;
            loadTask = null;
            postInitFinishedToCallbacks();
        }

    }

    /**
     * Interrupts the running task, if there is one, and clears loadTask so that its result is not
     * published and init can start a new load.
     */
    public void cancelInit() {
        if (loadTask == null) {
            return;
        }
        loadTask.cancel(true);
        loadTask = null;
    }

    public interface LacalImageCallback {
        public void initFinished();

        public void initError(int errorCode);
    }

    /**
     * Empty until a load finishes, since folderPhotoMap starts empty.
     */
    public Set<String> imageFolders() {
        return folderPhotoMap.keySet();
    }

    public List<String> folderList() {
        return folderNames;
    }


    /**
     * Returns null for a null name and a new empty list for an unknown folder. Otherwise it sorts
     * the stored list in place by time-folder key, largest first, and returns that same list, so
     * callers share the reordered data.
     */
    public List<PhotosBean> getImagesPath(String directoryName) {
        if (directoryName == null) {
            return null;
        }
        List<PhotosBean> photos = folderPhotoMap.get(directoryName);
        if (photos == null) {
            return new ArrayList<PhotosBean>();
        }
        Collections.sort(photos, new Comparator<PhotosBean>() {

            @Override
            public int compare(PhotosBean lhs, PhotosBean rhs) {
                if (lhs == null || rhs == null) {
                    return 1;
                }
                return rhs.getTimeFolderName().compareTo(lhs.getTimeFolderName());
            }

        });
        return photos;
    }

    /**
     * Returns the path of the first photo in the stored list without sorting it, so the result
     * depends on the last ordering applied to that list, such as the one from getImagesPath.
     */
    public String getFirstImagePath(String directoryName) {
        if (directoryName == null) {
            return null;
        }
        List<PhotosBean> photos = folderPhotoMap.get(directoryName);
        if (photos == null) {
            return null;
        }

        PhotosBean photo = photos.get(0);
        if (photo == null) {
            return null;
        }

        return photo.getFilePath();
    }

    /**
     * Returns -1 for a null name and 0 for an unknown folder, so callers can tell the two cases
     * apart.
     */
    public int getImagesCount(String directoryName) {
        if (directoryName == null) {
            return -1;
        }
        List<PhotosBean> photos = folderPhotoMap.get(directoryName);
        return photos == null ? 0 : photos.size();
    }

    public void registerCallback(LacalImageCallback callback) {
        callbacks.add(callback);
    }

    public void deregisterCallback(LacalImageCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * The Handler binds to the calling thread's looper, which is the main thread when called from
     * onPostExecute. Each callback is posted separately and is looked up by index when its
     * Runnable runs.
     */
    public final void postInitFinishedToCallbacks() {
        Handler handler = new Handler();
        int count = callbacks.size();
        for (int i = 0; i < count; i++) {
            final int index = i;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    callbacks.get(index).initFinished();
                }
            };
            handler.post(runnable);
        }
    }

    /**
     * Calling this while a load runs does nothing. The serial executor runs this task after any
     * other task already queued on it.
     */
    public void init() {
        if (loadTask == null) {
            loadTask = new ImageLoadTask();
            loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    public void clearData() {
    }

    /**
     * Returns whichever map object the field holds now, since the task reassigns the field at the
     * end of its scan.
     */
    public Map<String, List<PhotosBean>> ImageTimeOrderMap() {
        return timeOrderMap;
    }
}
