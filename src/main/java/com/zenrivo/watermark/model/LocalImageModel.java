/*
 * Keeps one shared model of the local photo gallery for the editing screens: folder contents, the
 * photos the user has picked, saved graffiti paths, history data, and the last weather and
 * location results. getInstance creates it once; the constructor starts a graffiti scan, and
 * scanImage starts the LocalImageInfo scan, which reports back through initFinished.
 * chooseFolderData rebuilds allList on the user-thread handler and adds header items between time
 * groups. Each change to a selection list is reported to registered LocalImageModelCallback
 * objects through posts to the main thread, with positions from getItemIndexFromList.
 */
package com.zenrivo.watermark.model;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.PhotoFolderBean;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.donate.Donate;
import com.zenrivo.watermark.interfaces.OnUpdateInterface;
import com.zenrivo.watermark.model.data.LocalImageInfo;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.ui.edit.helper.ScanLoadGraffitiFilesTask;
import com.zenrivo.watermark.utility.AsynchronousHandler;
import com.zenrivo.watermark.utility.FileUtil;
import com.zenrivo.watermark.utility.GeoInfo;
import com.zenrivo.watermark.utility.HistoryDataLocate;
import com.zenrivo.watermark.utility.HistoryDataText;
import com.zenrivo.watermark.utility.PreferenceUtil;
import com.zenrivo.watermark.utility.Utility;
import com.zenrivo.watermark.utility.WeatherData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地相册数据的管理类
 */
public class LocalImageModel implements LocalImageInfo.LacalImageCallback, OnUpdateInterface, WeatherData.WeatherDataCallback, GeoInfo.GeoInfoAddrCallback,GeoInfo.GeoInfoCoordinateCallback {

    /**
     * Set by the first getInstance call; the Context passed then is the one this model keeps.
     */
    public static LocalImageModel instance;
    /**
     * 刚解锁后的批量数量
     */
    public static final int BATCH_COUNT_AFTER_UNLOCK = 50;
    /**
     * 刚进入编辑界面时的批量数量，当用户没有解锁批量的功能时，只显示5张图片为批量的大小
     */
    public static final int BATCH_COUNT_BEFORE_UNLOCK = 5;

    /**
     * scanImage moves scanState from SCAN_PHOTO_NONE to SCAN_PHOTO_LOADING, and initFinished moves
     * it to SCAN_PHOTO_SUCCESS.
     */
    public static final int SCAN_PHOTO_NONE = 0;        //尚未开始
    public static final int SCAN_PHOTO_LOADING = 1;     //正在加载
    public static final int SCAN_PHOTO_SUCCESS = 2;     //加载成功
    public static final int SCAN_PHOTO_FAILED = 3;      //加载失败

    /**
     * Upper bound on graffitiList; addGraffiti drops the entry that would be thirteenth.
     */
    public static final int GRAFFITI_MAX_NUM = 12;
    public Activity owner;             //当前的编辑Activity
    public LocalImageInfo localImageInfo;
    public Context context;

    public int scanState = SCAN_PHOTO_NONE;         //当前的加载状态，SCAN_PHOTO_* 的值在这个LocalImageModel中使用

    public ScanLoadGraffitiFilesTask graffitiTask;

    /**
     * Selection cap used by addSelectedItem and addCameraSelectedItem; the constructor raises it
     * to 50 when PreferenceUtil reports the batch unlock.
     */
    public int batchCount = BATCH_COUNT_BEFORE_UNLOCK;
    /**
     * Notifications look this list up again when their posted runnable runs, so a callback
     * deregistered before then is skipped.
     */
    public ArrayList<LocalImageModelCallback> callbacks = new ArrayList<LocalImageModelCallback>();

    public ArrayList<PhotosBean> selectList; //用户选择后的处理完后的图片列表
    public ArrayList<PhotosBean> tukuSelectList; //用户选择后的处理完后的图片列表 来自于图库的
    public ArrayList<String> sharePhotoList;     //分享的图片列表

    public boolean batchMode = true;
    /**
     * Static, so every instance shares the last address delivered to AddrReady.
     */
    public static String wAddress;

    /**
     * Holds the text that Utility.getCoordinate builds from the last latitude and longitude pair.
     */
    public static String wCoordinate;


    /**
     * Static fields written by weather(); they keep the last icon number and temperature across
     * instances.
     */
    public static int wWeatherType;
    public static int WTemperature;

    public GeoInfo geoInfo;
    public WeatherData weather;

    public TemplateData templateData;

    /**
     * Content of folder index 0 in chooseFolderData; mapFillTUKUList builds it.
     */
    public ArrayList<PhotosBean> tukuList;

    /**
     * 历史纪录保存
     */
    public HistoryDataText historyText;
    public HistoryDataLocate historyLocate;

    /**
     * The graffiti scan starts right away, but the photo scan waits until scanImage is called.
     */
    public LocalImageModel(Context context) {

        this.context = context;
        selectList = new ArrayList<PhotosBean>();
        sharePhotoList = new ArrayList<String>();

        // Results come back through onUpdate, which fills graffitiList.
        graffitiTask = new ScanLoadGraffitiFilesTask(new File(WApplication.getGraffitiFile()), this);
        graffitiTask.execute();

        // This model is the LocalImageInfo callback, so initFinished and initError are invoked
        // from it.
        localImageInfo = new LocalImageInfo(context,this);
        templateData = TemplateData.instance();
        if (PreferenceUtil.get().isBatchUnLock())
            batchCount = BATCH_COUNT_AFTER_UNLOCK;
    }


    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static LocalImageModel getInstance(Context context) {
        if (instance == null) {
            instance = new LocalImageModel(context);
        }

        return instance;
    }

    /**
     * Replaced in place by chooseFolderData and mapFillPhotoList; addSavePhotoNoSelected and
     * removePhotosByHead also edit it directly.
     */
    public ArrayList<PhotosBean> allList;            //所有图片列表,用于显示本地图片列表使用
    /**
     * -1 means no folder has been shown yet, so the first chooseFolderData call always rebuilds.
     */
    public int wLastShowFolderIndex = -1;



    /**
     * 从文件夹列表中选择一项进行显示
     *
     * @param folderIndex 文件夹列表中的索引
     */
    public void chooseFolderData(final int folderIndex) {
        // Asking for the folder already shown skips the rebuild and only tells callbacks again.
        // The index is recorded only after a rebuild finishes.
        if (wLastShowFolderIndex == folderIndex) {
            notifyScanSuccess();
            return;
        }
        // The rebuild runs on the user-thread handler. notifyScanSuccess then moves the callbacks
        // to the main thread.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                // An index past the folder list ends the work with no notification.
                if (folderIndex >= showFolderList().size()) {
                    return;
                }
                if (allList == null) {
                    allList = new ArrayList<PhotosBean>();
                }
                switch (folderIndex) {
                    // Index 0 copies tukuList and then adds headers.
                    case 0:
                        allList.clear();
                        allList.addAll(tukuList);
                        addTimeHeaders(allList);
                        break;
                    // Index 1 joins every time group in the map's key order; no header items are
                    // added here.
                    case 1:
                        // 显示所有数据
                        if (getImageInfoOf(LocalImageModel.this) == null) {
                            return;
                        }
                        allList.clear();
                        Map<String, List<PhotosBean>> timeMap = getImageInfoOf(LocalImageModel.this).ImageTimeOrderMap();
                        Set<String> times = timeMap.keySet();
                        for (String time : times) {
                            List<PhotosBean> datas = timeMap.get(time);
                            allList.addAll(datas);
                        }
                        break;
                    default:
                        // Any other index names a folder by its position, and that folder's photos
                        // get headers.
                        String imageFolder =showFolderList().get(folderIndex);
                        allList.clear();
                        List<PhotosBean> list = getImageInfoOf(LocalImageModel.this).getImagesPath(imageFolder);
                        allList.addAll(list);
                        addTimeHeaders(allList);
                    break;
                }
                notifyScanSuccess();
                wLastShowFolderIndex = folderIndex;
            }
        });

    }

    public List<String> showFolderList() {
        return localImageInfo.folderList();
    }

    /**
     * 给图片数据List 增加分割的Item
     */
    public final void addTimeHeaders(List<PhotosBean> list) {

        // A single item gets its header appended after it. Otherwise a header built from the
        // previous item is inserted wherever the time folder name changes. Example with names A,
        // A, B: at i=2 the header for A goes in at 2, giving A, A, header A, B, and i moves to 3
        // so B is not checked again. An empty list is left as it is.
        if (list.size() == 1) {
            PhotosBean bean = list.get(0);
            list.add(PhotosBean.constructPhotoBean(bean.getHeadName(),bean.getTimeFolderName()));
        } else {
            String head = "";
            for (int i = 0; i < list.size(); i++) {
                PhotosBean bean = list.get(i);
                if (i == 0) {

                } else {
                    if (!head.equals(bean.getTimeFolderName())) {
                        PhotosBean beanbody = list.get(i - 1);
                        list.add(i, PhotosBean.constructPhotoBean(beanbody.getHeadName(),beanbody.getTimeFolderName()));
                        i++;
                    }
                }
                head = bean.getTimeFolderName();
            }
        }
    }

    /**
     * Creates each history lazily with init(20); later calls leave the existing objects alone.
     */
    public void initHistory() {
        if (historyText == null) {
            historyText = new HistoryDataText();

            historyText.init(20);
        }
        if (historyLocate == null) {
            historyLocate = new HistoryDataLocate();
            historyLocate.init(20);
        }


    }

    public HistoryDataText getwHistoryDataText() {
        return historyText;
    }

    public HistoryDataLocate getwHistoryDataLocate() {
        return historyLocate;
    }


    /**
     * Positions are looked up in allList before the node leaves selectList. Callbacks get them
     * through main-thread posts.
     */
    public void removeSelectedItem(PhotosBean node) {
        node.setSelectedInMade(false);
        if (selectList != null) {
            notifySelectedPhotoListChange(LocalImageModelCallback.SELECT_LIST_REMOVE_ITEM, getItemIndexFromList(node, allList));
            node.setSelectedInMade(false);
            selectList.remove(node);
        }
    }

    /**
     * A negative index is not guarded and makes get throw. Positions are computed before the post,
     * so they match allList as it is at call time.
     */
    public void removeSelectedItem(int index) {
        if (selectList == null || index >= selectList.size()) return;
        final PhotosBean b = selectList.get(index);
        b.setSelectedInMade(false);

        final int[] indexs = getItemIndexFromList(b, allList);
        AsynchronousHandler.handlerMainThread().post(new Runnable() {

            @Override
            public void run() {
                notifySelectedPhotoListChange(LocalImageModelCallback.SELECT_LIST_REMOVE_ITEM, indexs);
            }
        });
        selectList.remove(b);
    }

    /**
     * Same flow as removeSelectedItem, but for the gallery selection: it clears the TuKu flag and
     * takes positions from tukuList.
     */
    public void removeSelectedItemByTUKU(PhotosBean node) {
        node.setSelectedInTuKu(false);
        if (tukuSelectList != null) {
            notifySelectedPhotoListChange(LocalImageModelCallback.SELECT_LIST_REMOVE_ITEM_BY_TUKU, getItemIndexFromList(node, tukuList));
            node.setSelectedInTuKu(false);
            tukuSelectList.remove(node);
        }
    }


    public void addSelectedItem(PhotosBean node) {
        // When the cap is reached and Donate.donated() is false, the Donate flow starts with the
        // owner given to setOwner. Callbacks get SELECT_FAIL and a toast shows batchCount.
        // Example: before unlock, batchCount is 5, so the sixth pick is refused. Once donated, no
        // cap applies here.
        if (selectList.size() >= batchCount && !Donate.donated()) {
            String key = "unlock:batches";
            Donate.start(owner, key);

            notifySelectedPhotoListChange(LocalImageModelCallback.SELECT_FAIL, getItemIndexFromList(node, allList));
            Toast.makeText(context, context.getResources().getString(R.string.tip_selected_more_than_five, batchCount), Toast.LENGTH_LONG).show();
            return;
        }
        node.setSelectedInMade(true);
        if (selectList == null) {

            selectList = new ArrayList<PhotosBean>();
        }
        selectList.add(node);
        notifySelectedPhotoListChange(LocalImageModelCallback.SELECT_LIST_ADD_ITEM, getItemIndexFromList(node, allList));
    }

    /**
     * New gallery picks go to the front of the list, with no count limit.
     */
    public void addSelectedItemByTUKU(PhotosBean node) {
        node.setSelectedInTuKu(true);
        if (tukuSelectList == null) {
            tukuSelectList = new ArrayList<PhotosBean>();
        }
        tukuSelectList.add(0, node);
        notifySelectedPhotoListChange(LocalImageModelCallback.SELECT_LIST_ADD_ITEM_BY_TUKU, getItemIndexFromList(node, tukuList));
    }


    /**
     * 根据用户的文件夹选择返回需要显示的图片数量
     *
     * @return 返回文件夹列表中的图片数量
     */
    public int getImagesCount(String folderPath, PhotoFolderBean b) {
        // Returns -1 when there is no path. If the folder bean has no photos loaded, the count
        // comes from localImageInfo; otherwise it is the bean's list size. b must not be null.
        if (folderPath == null) return -1;
        if (b.getPhotoList() == null || b.getPhotoList().size() == 0)
            return localImageInfo.getImagesCount(folderPath);
        else
            return b.getPhotoList().size();
    }




    public void registerCallback(LocalImageModelCallback callback) {
        callbacks.add(callback);
    }

    public void deregisterCallback(LocalImageModelCallback callback) {
        callbacks.remove(callback);
    }



    /**
     * Results only go into the shared static fields; no callback is notified.
     */
    @Override
    public void weather(final int iconNo, final int temperature) {
        wWeatherType = iconNo;
        WTemperature = temperature;
    }


    /**
     * 初始化天气和位置，当需要从远程获取信息的时候调用这个函数
     */
    public void initWeatherAndGeo() {
        // Each call makes new WeatherData and GeoInfo objects and asks for weather, address and
        // coordinate. The results come in later through weather, AddrReady and CoordinateReady.
        weather = new WeatherData();
        weather.enqueueListener(this);
        weather.getCurWeather();

        geoInfo = new GeoInfo();
        geoInfo.enqueueAddrCallback(this);
        geoInfo.enqueueCoordinateCallback(this);
        geoInfo.initAddress();
        geoInfo.getCoordinate();
    }
    @Override
    public void AddrReady(String aAddress) {
        wAddress = aAddress;

    }
    @Override
    public void CoordinateReady(float lat, float lng) {
        // Stored as formatted text, not as numbers.
        wCoordinate = Utility.getCoordinate(lat, lng);
    }

    /**
     * Unlike initWeatherAndGeo, lazy creation here asks only for the address, not the coordinate.
     */
    public GeoInfo getwGeoInfo() {
        if (geoInfo == null) {
            geoInfo = new GeoInfo();
            geoInfo.enqueueAddrCallback(this);
            geoInfo.enqueueCoordinateCallback(this);
            geoInfo.initAddress();

        }
        return geoInfo;
    }

    public int getScanImageState() {
        return scanState;
    }

    @Override
    public void initFinished() {
        // The state is set first, so a later scanImage call only notifies again and does not
        // rescan.
        scanState = SCAN_PHOTO_SUCCESS;
        notifyScanSuccess();//加载完成
        localImageInfo.clearData();

    }

    /**
     * @param errCode 抛出异常错误代码
     */
    @Override
    public void initError(int errCode) {

    }


    @Override
    public void onUpdate(ArrayList<String> graffitiList_, int opCode) {
        // Replaces the whole list with the task's result.
        this.graffitiList = graffitiList_;
    }

    /**
     * Stays null until the scan task reports or addGraffiti runs.
     */
    public ArrayList<String> graffitiList;

    /**
     * When no list is present yet, this makes sure a scan is running. An AsyncTask can execute
     * only once, so a finished task is replaced and only a PENDING one is started. It returns at
     * once, so the result may still be null.
     */
    public ArrayList<String> getGraffitiList() {
        if (graffitiList == null) {
            if (graffitiTask == null || graffitiTask.getStatus() == AsyncTask.Status.FINISHED) {
                graffitiTask = new ScanLoadGraffitiFilesTask(new File(WApplication.getGraffitiFile()), this);
            }
            if (graffitiTask.getStatus() == AsyncTask.Status.PENDING) {
                graffitiTask.execute();
            }
        }
        return graffitiList;
    }

    /**
     * 返回该图片在列表中的索引，以及在网格中（含分组头）的位置
     */
    public  int[] getItemIndexFromList(PhotosBean node, ArrayList<PhotosBean> dataList) {
        // Returns {-1, -1} when the list is empty or no file path matches. Counting starts at 3.
        // Each item in the current group adds 1. A new group rounds the previous group up to a
        // multiple of four cells, then adds four for the header row and one for its first item.
        // Example with three items in group one: positions 4, 5 and 6. The next group's first
        // item: 6+1 padding, +4, +1 gives 12.
        int[] idxTab = {-1, -1};

        if (dataList == null || dataList.size() <= 0) return idxTab;
        int totalCount = dataList.size();
        String headName = dataList.get(0).getHeadName();
        int head = 3;
        int itemCount = 0;
        for (int i = 0; i < totalCount; i++) {
            String name = dataList.get(i).getHeadName();
            if (name != null && name.compareTo(headName) == 0) {
                itemCount++;
                head++;
            } else {
                headName = dataList.get(i).getHeadName();

                int d = itemCount % 4;
                if (d != 0) {
                    head += 4 - d;
                }

                head = head + 4;
                head++;

                itemCount = 1;
            }
            // Matches by file path, so a different object for the same file is found too.
            if (node.getFilePath().equals(dataList.get(i).getFilePath())) {
                idxTab[0] = i;
                idxTab[1] = head;
                break;
            }
        }
        return idxTab;
    }


    public void addGraffiti(String path) {
        if (graffitiList == null) graffitiList = new ArrayList<String>();
        // Newest first. Example: with 12 entries, adding one makes 13, and the entry at index 12,
        // the oldest, is removed.
        graffitiList.add(0, path);
        if (graffitiList.size() > GRAFFITI_MAX_NUM)
            graffitiList.remove(GRAFFITI_MAX_NUM);

    }


    public final void notifySelectedPhotoListChange(final int changeReason, final int[] position) {
        // The count is taken once, so callbacks added during the loop are not notified this round.
        // position can be null, as for DELETE_SELECTD_LIST_BY_TUKU.
        int callbacksCount = callbacks.size();
        for (int i = 0; i < callbacksCount; i++) {
            final LocalImageModelCallback cb = callbacks.get(i);
            AsynchronousHandler.handlerMainThread().post(new Runnable() {

                @Override
                public void run() {
                    if (callbacks.contains(cb)) cb.selectedPhotoListChange(changeReason, position);
                }
            });
        }
    }

    public final void notifyScanSuccess() {
        // Uses the same per-callback main-thread post and contains check as
        // notifySelectedPhotoListChange.
        int callbacksCount = callbacks.size();
        for (int i = 0; i < callbacksCount; i++) {
            final LocalImageModelCallback cb = callbacks.get(i);
            AsynchronousHandler.handlerMainThread().post(new Runnable() {

                @Override
                public void run() {
                    if (callbacks.contains(cb)) cb.scanSuccess();
                }
            });
        }
    }


    /**
     * Returns this so it can be chained after getInstance.
     */
    public LocalImageModel setOwner(Activity owner) {
        this.owner = owner;
        return this;
    }

    /**
     * 用map 中的数据填充所有图片列表
     */
    public void mapFillPhotoList(Map<String, List<PhotosBean>> map) {
        // Reuses the existing list object, so references held elsewhere see the new content. No
        // header items are added.
        if (allList == null) {
            allList = new ArrayList<PhotosBean>();
        } else {
            allList.clear();
        }
        Set<String> set = map.keySet();
        for (String key : set) {
            List<PhotosBean> list = map.get(key);
            allList.addAll(list);
        }
    }

    public void mapFillTUKUList(HashMap<String, List<PhotosBean>> map) {

        // Unlike mapFillPhotoList, this always makes a new list, so earlier references keep the
        // old content.
        tukuList = new ArrayList<PhotosBean>();
        Set<String> set = map.keySet();
        for (String key : set) {
            List<PhotosBean> list = map.get(key);
            tukuList.addAll(list);
        }
    }

    public ArrayList<PhotosBean> getTUKUList() {
        return tukuList;
    }

    public ArrayList<PhotosBean> getAllList() {
        return allList;
    }

    /**
     * 用于记录用户选择返回的图片列表
     *
     * @return 用户在列表中选择的图片列表
     */
    public ArrayList<PhotosBean> getSelectList() {
        return this.selectList;
    }

    public ArrayList<PhotosBean> getTUKUselectList() {
        return tukuSelectList;
    }


    public boolean isBatch() {
        return batchMode;
    }

    public void setBatch(boolean batch) {
        this.batchMode = batch;
    }

    /**
     * These static helpers each read, replace or forward to one member of the given instance.
     * setAllListOf swaps the allList reference and returns the list it was given.
     */
    public static LocalImageInfo getImageInfoOf(LocalImageModel localImageModel) {
        return localImageModel.localImageInfo;
    }

    public static void notifyScanSuccessOf(LocalImageModel localImageModel) {
        localImageModel.notifyScanSuccess();
    }

    public static ArrayList<LocalImageModelCallback> getCallbacksOf(LocalImageModel localImageModel) {
        return localImageModel.callbacks;
    }

    public static ArrayList<PhotosBean> getTukuListOf(LocalImageModel localImageModel) {
        return localImageModel.tukuList;
    }

    public static void addTimeHeadersTo(LocalImageModel localImageModel, List<PhotosBean> list) {
        localImageModel.addTimeHeaders(list);
    }

    public static ArrayList<PhotosBean> getAllListOf(LocalImageModel localImageModel) {
        return localImageModel.allList;
    }

    public static ArrayList<PhotosBean> setAllListOf(LocalImageModel localImageModel,ArrayList<PhotosBean> list) {
        localImageModel.allList = list;
        return list;
    }

    public static void notifySelectedListChangeOf(LocalImageModel localImageModel, final int state, final int[] position) {
        localImageModel.notifySelectedPhotoListChange(state, position);
    }

    public static void removePhotosByHeadOf(LocalImageModel localImageModel, String headName, HashSet<String> set) {
        localImageModel.removePhotosByHead(headName, set);
    }

    public void setSharePhotoList(ArrayList<String> sharePhotoList) {
        this.sharePhotoList = sharePhotoList;
    }

    public ArrayList<String> getSharePhotoList() {
        return this.sharePhotoList;
    }


    /**
     * Gallery reasons use 11 to 13, apart from the values 1 to 4 used for the edit selection.
     */
    public static interface LocalImageModelCallback {
        int SELECT_LIST_ADD_ITEM = 1;
        int SELECT_LIST_REMOVE_ITEM = 2;
        int SELECT_FAIL = 3;  //选择失败
        int SELECT_LIST_ADD_ITEM_BY_CAMERA = 4;
        int SELECT_LIST_ADD_ITEM_BY_TUKU = 11;
        int SELECT_LIST_REMOVE_ITEM_BY_TUKU = 12;
        int DELETE_SELECTD_LIST_BY_TUKU = 13;

        void selectedPhotoListChange(int changeReason, int[] position);

        /**
         * 加载图片文件完成
         */
        void scanSuccess();

        void initError(int errorCode);
    }

    /**
     * Positions are taken from allList for each item before the clear. The posted notifications
     * therefore arrive with selectList already empty.
     */
    public void deleteAllSelectedItem() {
        if (selectList != null) {
            for (final PhotosBean selectItem : selectList) {
                selectItem.setSelectedInMade(false);
                final int[] indexs = getItemIndexFromList(selectItem, allList);
                AsynchronousHandler.handlerMainThread().post(new Runnable() {

                    @Override
                    public void run() {
                        notifySelectedPhotoListChange(LocalImageModelCallback.SELECT_LIST_REMOVE_ITEM, indexs);
                    }
                });
            }
            selectList.clear();
        }
    }

    /**
     * Clears the selection flags and puts in new list objects without any notification. Lists
     * fetched earlier through getSelectList or getTUKUselectList keep their old items.
     */
    public void deleteAllSelectedNoNotify() {

        if (selectList != null) {
            for (final PhotosBean selectItem : selectList) {
                selectItem.setSelectedInMade(false);
            }
            selectList = new ArrayList<PhotosBean>();
        }

        if (tukuSelectList != null) {
            for (final PhotosBean selectItem : tukuSelectList) {
                selectItem.setSelectedInTuKu(false);
            }
            tukuSelectList = new ArrayList<PhotosBean>();
        }

    }

    /**
     * Needs tukuList, allList and selectList to be non-null. Each picked file is removed from all
     * three lists by equals, and its deletion is queued on the user thread.
     */
    public void deleteSelectedListByTUKU() {

        if (tukuSelectList != null && tukuSelectList.size() > 0) {

            final HashSet<String> set = new HashSet<String>();

            for (PhotosBean bean : tukuSelectList) {

                set.add(bean.getFilePath());
                tukuList.remove(bean);
                allList.remove(bean);
                selectList.remove(bean);

                final String filepath = bean.getFilePath();
                AsynchronousHandler.handlerUserThread().post(new Runnable() {

                    @Override
                    public void run() {
                        FileUtil.deletePhotoFile(filepath);
                    }
                });
            }
            if (set.size() > 0) {
                // Queued after the file deletions on the same handler. It removes entries under
                // the "aishuiyin" head whose paths match, even if they are different objects. The
                // set is cleared afterwards.
                AsynchronousHandler.handlerUserThread().post(new Runnable() {

                    @Override
                    public void run() {
                        removePhotosByHead("aishuiyin", set);
                        set.clear();

                    }
                });
            }
            // The position is null because many items leave at once. The clear happens after the
            // notification is posted.
            notifySelectedPhotoListChange(LocalImageModelCallback.DELETE_SELECTD_LIST_BY_TUKU, null);
            tukuSelectList.clear();
        }

    }

    /**
     * Skips items until it reaches the first run with headName. In that run, items whose path is
     * in set are removed, and also taken out of selectList. It stops at the first item after the
     * run. Example: X, S1, S2, Y with set holding S1: S1 goes, S2 stays, and the loop stops at Y.
     */
    public final void removePhotosByHead(String headName, HashSet<String> set) {
        boolean remove = false;
        //直接找到相应的加水印的
        int size = allList.size();

        int i = 0;
        while (i < size) {
            if (allList.get(i).getHeadName().compareTo(headName) == 0) {
                PhotosBean photo = allList.get(i);
                //判断是否在要删除的集合中
                if (set.contains(photo.getFilePath())) {
                    PhotosBean p = allList.remove(i);
                    selectList.remove(p);
                    // i does not advance after a removal, because the next item has moved into
                    // slot i.
                    size--;
                } else {
                    i++;
                }
                remove = true;
            } else {
                i++;
                if (remove) {
                    break;
                }
            }
        }
    }


    /*******
     * 把拍摄的照片加入选中列表
     ******/
    public void addCameraSelectedItem(PhotosBean item) {
        // Unlike addSelectedItem, there is no Donate prompt. When the list holds exactly
        // batchCount items, the last one added is dropped and unmarked to make room. Example: with
        // a cap of 5, a new photo replaces the fifth pick.
        if (selectList == null) {
            selectList = new ArrayList<PhotosBean>();
        }
        if (selectList.size() == batchCount) {
            selectList.remove(batchCount - 1).setSelectedInMade(false);
        }

        selectList.add(item);
        notifySelectedPhotoListChange(LocalImageModelCallback.SELECT_LIST_ADD_ITEM_BY_CAMERA, getItemIndexFromList(item, allList));
    }

    /**
     * 拍照时需要把拍照的图片加入到相机目录下
     */
    public void addCameraPhoto(String lastFile) {
        // The photo is put at the front of every folder whose name matches "Camera" in any letter
        // case.
        PhotosBean bean = PhotosBean.constructPhotoBean(lastFile, "Camera",null);
        bean.setSelectedInMade(true);  //默认选中拍照的item
        boolean isExistCamera = false;
        //list中是否存在camera 目录
        List<String> folders = localImageInfo.folderList();
        for (String folder : folders) {
            if (folder.equalsIgnoreCase("Camera")) {
                //存在camera目录，需要在这个目录下添加拍摄的照片的索引
                //拍摄的照片需要在头部开始添加
                localImageInfo.getImagesPath(folder).add(0, bean);
                isExistCamera = true;
            }
        }
        if (!isExistCamera) {
            //不存在，直接添加 目录
            // It goes after the saved and recent entries, which chooseFolderData shows by position.
            localImageInfo.folderList().add(2, "Camera");
            // Needs at least two entries in the folder list for add(2, ...) to succeed.
            localImageInfo.folderPhotoMap.put("Camera", new ArrayList<PhotosBean>());
            localImageInfo.folderPhotoMap.get("Camera").add(bean);
        }

        // The new photo is also added to the edit selection and announced with
        // SELECT_LIST_ADD_ITEM_BY_CAMERA.
        addCameraSelectedItem(bean);

    }

    /**
     * Returns the position of the first case-insensitive "Camera" folder. With none it returns the
     * list size, an index that chooseFolderData ignores.
     */
    public int getCameraFolderIndex() {
        List<String> folders = localImageInfo.folderList();
        int folderIndex = 0;
        for (String folder : folders) {
            if (folder.equalsIgnoreCase("Camera")) {
                return folderIndex;
            }
            folderIndex++;
        }
        return folderIndex;
    }

    public boolean allPhotoListNeedRefresh;

    public boolean isAllPhotoListNeedRefresh() {
        return allPhotoListNeedRefresh;
    }

    public void setAllPhotoListNeedRefresh(boolean allPhotoListNeedRefresh) {
        this.allPhotoListNeedRefresh = allPhotoListNeedRefresh;
    }

    /**
     * 表示需要把这张图片加到列表中
     */

    public void addSavePhotoNoSelected(String fileName) {
        // Needs allList and tukuList to be non-null. The item goes into allList just before the
        // first entry with the "aishuiyin" head; with no such entry, only tukuList gets it. The
        // break right after add ends the for-each before it can go on over the changed list.
        allPhotoListNeedRefresh = true;
        PhotosBean item = PhotosBean.constructPhotoBean(fileName, "aishuiyin",null);
        item.setFilePath(fileName);
        item.setSelectedInMade(false);
        int i = 0;
        for (PhotosBean photo : allList) {
            if (photo.getHeadName().compareTo("aishuiyin") == 0) {
                allList.add(i, item);
                break;
            } else {
                i++;
            }
        }
        tukuList.add(0, item);
    }

    public static boolean KSHOWLATESTIMG = true;

    public void scanImage() {
        // While LOADING, nothing happens here; waiting callers are told when initFinished runs.
        if (scanState == SCAN_PHOTO_NONE) {
            scanState = SCAN_PHOTO_LOADING;
            localImageInfo.init();
        } else if (scanState == SCAN_PHOTO_SUCCESS) {
            notifyScanSuccess();
        }
    }

}
