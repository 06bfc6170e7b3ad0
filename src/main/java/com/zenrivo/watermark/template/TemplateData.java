/*
 * Keeps one in-memory catalogue of watermark templates: built-in ones read from assets, "my" and
 * custom templates loaded from and saved through TemplateDatabase, and downloaded templates parsed
 * from a template folder under the app's files directory. startInit runs a background scan and
 * starts the tag info. Two completions must both arrive before initState becomes 2: the scan's
 * onPostExecute and a call to initFinhished. After that, downloaded templates are merged into the
 * list and listeners are told. Download additions and removals change the list only after that
 * point, and listener notifications are posted to the main thread.
 */
package com.zenrivo.watermark.template;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.zenrivo.shop.data.ShopTemplateData;
import com.zenrivo.shop.data.TemplateTagInfo;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.db.TemplateDatabase;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.ui.edit.helper.WMTemplateCloneHelper;
import com.zenrivo.watermark.utility.AsynchronousHandler;
import com.zenrivo.watermark.utility.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class TemplateData implements TemplateTagInfo.TemplateTagsCallback {
    /**
     * Values of initState: NONE before startInit, INITTING while the scan runs, INITSUCCESS after
     * both init steps; the methods compare against the literals 1 and 2.
     */
    public static final int INITTING = 1;
    public static final int INITSUCCESS = 2;
    public static final int NONE = 0;
    private static final String KFILE_DES = "des";
    private static final String KTMPL_ASSETFOLDER = "template";
    /**
     * Computed when the class loads, so WApplication.wApplication must already be set when
     * TemplateData is first touched.
     */
    private static final String KTMPL_FILEFOLER = WApplication.wApplication.getFilesDir().getAbsolutePath() + "/template/";
    private static final String KTMPL_SYS_ASSETFOLDER = "sys_template";
    /**
     * Only the starting capacity of the output buffer in parseTemplateFile; the read itself is
     * sized by available().
     */
    private static int KFONT_READBUFLENGTH = 4096;
    private static TemplateData wTemplateData = null;
    /**
     * Filled from preferences by the constructor, so it holds a value only once instance() has
     * been called.
     */
    public static boolean tpHadUnlocked = false;
    private ArrayList<TemplateDataCallback> wCallbackList = new ArrayList();
    private Context wContext;
    /**
     * Scratch map from folder name to parsed downloaded template; produceTemplates fills it, and
     * setDownloadTemplate or addDownloadTemplateData drain it and then clear it.
     */
    private HashMap<String, WMTemplate> wDownloadTPMap = null;
    private ArrayList<WMTemplate> wCustomTpList = new ArrayList();
    /**
     * Counts down from 2; onPostExecute and initFinhished each subtract one, and whichever brings
     * it to 0 runs notifyInitFinished.
     */
    private int wInitCount = 2;
    private ArrayList<WMTemplate> wMyTpList = new ArrayList();
    /**
     * Cap for wMyTpList: addMyTemplate drops the entry at this index once the list grows past it.
     */
    private int wMyTemplateMaxNum = 5;
    private ScanLocalTemplate wScanTemplate = null;
    private TemplateDatabase wTemplateDataBase = new TemplateDatabase();
    private TemplateTagInfo wTemplateTagInfo = new TemplateTagInfo(this);
    /**
     * Stays null until onPostExecute assigns the scan result.
     */
    private ArrayList<WMTemplate> wTplList = null;

    private int initState = 0;

    private TemplateData() {
        this.wContext = WApplication.wApplication;
        tpHadUnlocked = PreferenceUtil.get().isTemplateUnLock();
    }

    /**
     * Reuses produceTemplates with a single id, which first clears the scratch map; the matching
     * template goes to the front of the list. Nothing happens if the download folder is absent or
     * the id's des file is missing or unparsable.
     */
    private void addDownloadTemplateData(ShopTemplateData shopTemplateData) {
        File folder = new File(KTMPL_FILEFOLER);
        if ((folder.isDirectory()) && (folder.exists())) {
            String[] ids = new String[1];
            ids[0] = shopTemplateData.getId();
            produceTemplates(folder.getAbsolutePath(), ids);
            WMTemplate template = this.wDownloadTPMap.get(shopTemplateData.getId());
            if (template != null) {
                this.wTplList.add(0, template);
            }
            wDownloadTPMap.clear();
        }
    }

    /**
     * Removes only the first list entry whose folderName equals the shop id; built-in templates
     * have no folderName and are skipped. It then posts a main-thread task that deletes every "my"
     * template whose original name contains "(name)".
     */
    private void delDownloadTemplateData(ShopTemplateData shopTemplateData) {
        if (this.wTplList == null) {
            return;
        }
        Iterator iterator = this.wTplList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return;
            }
            final WMTemplate template = (WMTemplate) iterator.next();
            if ((template.folderName == null) || (template.folderName.compareTo(shopTemplateData.getId()) != 0)) {
                continue;
            }
            // Removing through the list rather than the iterator is tolerated because the method
            // returns right after, without calling next() again.
            this.wTplList.remove(template);
            EditModel.getInstance(this.wContext).removeDownlaodTemplate(template.getName());
            final String orgName = "(" + template.getName() + ")";
            AsynchronousHandler.handlerMainThread().post(new Runnable() {
                public void run() {
                    if (TemplateData.this.wMyTpList == null) {
                        return;
                    }
                    // collect first, deleteMyTemplate modifies wMyTpList
                    ArrayList<WMTemplate> derivedList = new ArrayList<WMTemplate>();
                    for (WMTemplate myTemplate : wMyTpList) {
                        if ((myTemplate.getOrgTpName() != null) && (myTemplate.getOrgTpName().contains(orgName))) {
                            derivedList.add(myTemplate);
                        }
                    }
                    for (WMTemplate myTemplate : derivedList) {
                        EditModel.getInstance(wContext).removeDownlaodTemplate(myTemplate.getName());
                        deleteMyTemplate(myTemplate);
                    }
                }
            });
            return;
        }
    }

    /**
     * Lazily creates the single instance; the synchronized re-check keeps two threads from both
     * constructing it.
     */
    public static TemplateData instance() {
        if (wTemplateData == null) {
            synchronized (TemplateData.class) {
                if (wTemplateData == null) {
                    wTemplateData = new TemplateData();
                }
            }
        }
        return wTemplateData;
    }

    /**
     * Listeners are called on the main thread with the tag given here, whichever thread made the
     * change.
     */
    private void notifyDataChange(final int tag) {
        AsynchronousHandler.handlerMainThread().post(new Runnable() {
            public void run() {
                Iterator iterator = TemplateData.this.wCallbackList.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    TemplateDataCallback callback = (TemplateDataCallback) iterator.next();
                    callback.dataChange(tag);
                }
            }
        });
    }

    private void notifyInitFinished() {
        // The state is set before the merge, so addDownloadTemplate and delDownloadTemplate apply
        // changes directly from here on; the merge runs on the calling thread, and only the
        // callbacks are posted.
        this.initState = 2;
        setDownloadTemplate();
        AsynchronousHandler.handlerMainThread().post(new Runnable() {
            public void run() {
                Iterator iterator = wCallbackList.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    TemplateData.TemplateDataCallback callback = (TemplateData.TemplateDataCallback) iterator.next();
                    callback.initFinished();
                }
            }
        });
    }

    /**
     * The buffer is sized by available() and filled with one read, then fastjson maps the bytes to
     * a WMTemplate. Any exception, including malformed JSON, yields null.
     */
    public static WMTemplate parseTemplateFile(InputStream inputStream) {
        WMTemplate template = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(KFONT_READBUFLENGTH);

        try {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            outputStream.write(buffer);
            template = JSON.parseObject(outputStream.toByteArray(), WMTemplate.class);
            outputStream.close();
        } catch (Exception e) {
            new StringBuilder().append("").append(e).toString();
        }

        return template;
    }

    /**
     * Returns null for a null or empty path, and for any read or parse exception.
     */
    public static WMTemplate parseTemplateFile(String desFilePath) {
        WMTemplate template = null;
        if ((desFilePath == null) || (desFilePath.length() == 0)) {
            return template;
        }
        File file = new File(desFilePath);
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            return JSON.parseObject(buffer, WMTemplate.class);
        } catch (Exception e) {
            return template;
        }
    }

    /**
     * Each call replaces the map's previous contents. For folderPath "/x/template" and name "abc"
     * it reads "/x/template/abc/des", and it stores the template under "abc" with path
     * "/x/template/abc". A null name array, as File.list gives on error, leaves the map empty.
     */
    private void produceTemplates(String folderPath, String[] folderNames) {
        if (this.wDownloadTPMap == null) {
            this.wDownloadTPMap = new HashMap();
        }
        this.wDownloadTPMap.clear();
        if (folderNames == null)
            return;

        String path = null;
        WMTemplate template = null;
        for (String folderName : folderNames) {
            InputStream inputStream;
            try {
                inputStream = new FileInputStream(new File(folderPath + "/" + folderName + "/" + KFILE_DES));
            } catch (FileNotFoundException e) {
                // A folder without a des file is skipped rather than ending the loop.
                continue;
            }
            template = parseTemplateFile(inputStream);
            if (template != null) {
                path = folderPath + "/" + folderName;
                template.setPath(path);
                template.folderName = folderName;
                this.wDownloadTPMap.put(folderName, template);
            }
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Only scanned folders whose id is in the downloaded tag list are added. Each is inserted at
     * index 0, so for tags [A, B] the list starts B, A. Folders with no tag are dropped when the
     * map is cleared.
     */
    private void setDownloadTemplate() {
        if ((this.wDownloadTPMap == null) || (this.wDownloadTPMap.size() == 0)) {
            return;
        }
        Iterator iterator = this.wTemplateTagInfo.downloadedTagList().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                this.wDownloadTPMap.clear();
                return;
            }
            WMTemplate template = this.wDownloadTPMap.get(((ShopTemplateData) iterator.next()).getId());
            if (template == null) {
                continue;
            }
            this.wTplList.add(0, template);
        }
    }

    /**
     * Newest first; the template is saved to the database and listeners get the template's own
     * tag.
     */
    public void addCustomTemplate(WMTemplate template) {
        if (template == null) {
            return;
        }
        this.wCustomTpList.add(0, template);
        this.wTemplateDataBase.addCustomTemplate(template);
        notifyDataChange(template.getTag());
    }

    /**
     * The tag is always recorded. Before init succeeds, the list is left alone, and the template
     * appears at the end of init only if its folder was present when the scan ran.
     */
    public void addDownloadTemplate(ShopTemplateData shopTemplateData) {
        this.wTemplateTagInfo.addTag(shopTemplateData);
        if (this.initState == 2) {
            addDownloadTemplateData(shopTemplateData);
            notifyDataChange(shopTemplateData.getCategory());
        }
    }

    /**
     * Strips everything from the last "%_!" on, unless the marker starts the name, so "Travel%_!3"
     * is stored as "Travel". A clone is saved, so the caller's template keeps its full name.
     */
    public void addHistoryTemplate(WMTemplate template) {
        if (template == null) {
            return;
        }
        String str = template.getName();
        int i = str.lastIndexOf("%_!");
        String name;
        if (i > 0) {
            name = str.substring(0, i);
        } else {
            name = str;
        }

        WMTemplate clonedTemplate = WMTemplateCloneHelper.cloneWMTemplate(template);
        clonedTemplate.setName(name);
        this.wTemplateDataBase.addTemplate(clonedTemplate);
    }

    /**
     * Inserts first and trims after: with 5 entries, adding makes 6, and deleteMyTemplate(5)
     * removes the oldest from both the list and the database. That overload sends no notification.
     */
    public void addMyTemplate(WMTemplate template) {
        if (template == null) {
            return;
        }
        this.wMyTpList.add(0, template);
        if (this.wMyTpList.size() > this.wMyTemplateMaxNum) {
            deleteMyTemplate(this.wMyTemplateMaxNum);
        }
        this.wTemplateDataBase.addMyTemplate(template);
    }

    /**
     * Returns the live list, so changes made by callers affect this catalogue directly.
     */
    public ArrayList<WMTemplate> customTemplaeList() {
        return this.wCustomTpList;
    }

    public void delDownloadTemplate(ShopTemplateData shopTemplateData) {
        this.wTemplateTagInfo.delTag(shopTemplateData);
        if (this.initState == 2) {
            delDownloadTemplateData(shopTemplateData);
            notifyDataChange(shopTemplateData.getCategory());
        }
    }

    /**
     * Clears only the database table; wCustomTpList keeps its entries.
     */
    public void deleteAllCustomTemplate() {
        this.wTemplateDataBase.deleteAllFromCustomTemplate();
    }

    /**
     * Clears only the database table; wMyTpList keeps its entries.
     */
    public void deleteAllMyTemplate() {
        this.wTemplateDataBase.deleteAllFromMyTemplate();
    }

    /**
     * Indexes at or past the end are ignored; no listener is notified.
     */
    public void deleteCustomTemplate(int index) {
        if (index >= this.wCustomTpList.size()) {
            return;
        }
        this.wTemplateDataBase.deletCustomTemplaet(this.wCustomTpList.remove(index));
    }

    public void deleteCustomTemplate(WMTemplate template) {
        if (template == null) {
            return;
        }
        // Membership uses equals, and nothing is done for a template not in the list.
        if (this.wCustomTpList.contains(template)) {
            this.wTemplateDataBase.deletCustomTemplaet(template);
            this.wCustomTpList.remove(template);
        }
    }

    public void deleteMyTemplate(int index) {
        if (index >= this.wMyTpList.size()) {
            return;
        }
        this.wTemplateDataBase.deleteMyTemplate(this.wMyTpList.remove(index));
    }

    /**
     * This is the only delete that notifies. Tag 100 matches TemplateTag.KTTAG_MY, and the task
     * posted by delDownloadTemplateData relies on this method to refresh listeners.
     */
    public void deleteMyTemplate(WMTemplate template) {
        if (template == null) {
            return;
        }
        if (this.wMyTpList.contains(template)) {
            this.wTemplateDataBase.deleteMyTemplate(template);
            this.wMyTpList.remove(template);
            notifyDataChange(100);
        }
    }

    public void dequeueListener(TemplateDataCallback callback) {
        this.wCallbackList.remove(callback);
    }

    public void enqueueListener(TemplateDataCallback callback) {
        this.wCallbackList.add(callback);
    }

    /**
     * Reads a fixed asset. An IOException is printed and gives null, and parseTemplateFile also
     * returns null for bad content.
     */
    public WMTemplate getGraffitiTemplate() {
        WMTemplate template = null;
        AssetManager assetManager = this.wContext.getAssets();
        try {
            InputStream inputStream = assetManager.open("sys_template/graffiti_template");
            template = parseTemplateFile(inputStream);
            inputStream.close();
            return template;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return template;
    }

    /**
     * Templates in state 4 skip the database lookup. Otherwise the saved copy stored under the
     * template's current name wins, and the argument itself is the fallback.
     */
    public WMTemplate getHistoryTemplate(WMTemplate template) {
        WMTemplate historyTemplate = null;
        if (template.getState() != 4) {
            historyTemplate = this.wTemplateDataBase.getWMTemplate(template.getName());
        }

        if (historyTemplate == null) {
            historyTemplate = template;
        }

        return historyTemplate;
    }

    public int getInitState() {
        return this.initState;
    }

    public TemplateTagInfo getTemplateTagInfo() {
        return this.wTemplateTagInfo;
    }

    public WMTemplate getTextTemplate() {
        WMTemplate template = null;
        AssetManager assetManager = this.wContext.getAssets();
        try {
            InputStream inputStream = assetManager.open("sys_template/signl_text_template");
            template = parseTemplateFile(inputStream);
            inputStream.close();
            return template;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return template;
    }

    /**
     * Shares wInitCount with onPostExecute, so it triggers completion only if the scan has already
     * finished.
     */
    public void initFinhished() {
        this.wInitCount -= 1;
        if (this.wInitCount != 0) {
            return;
        }
        notifyInitFinished();
    }

    public ArrayList<WMTemplate> myTemplaeList() {
        return this.wMyTpList;
    }

    /**
     * Calls during or after initialisation are ignored, so the scan runs once. Only params[0], the
     * language, is read by doInBackground.
     */
    public void startInit(int language) {
        if ((this.initState == 1) || (this.initState == 2)) {
            return;
        }

        this.initState = 1;
        if (this.wScanTemplate == null) {
            this.wScanTemplate = new ScanLocalTemplate();
        }
        this.wScanTemplate.execute(new Integer[]{Integer.valueOf(language), null, null});
        this.wTemplateTagInfo.init();
    }

    /**
     * Null until the background scan has delivered its result.
     */
    public ArrayList<WMTemplate> templateList() {
        return this.wTplList;
    }

    public void updateCustomTemplate(WMTemplate template) {
        if (template == null) {
            return;
        }
        this.wTemplateDataBase.updateCustomTemplate(template);
    }

    public void updateMyTemplate(WMTemplate template) {
        if (template == null) {
            return;
        }
        this.wTemplateDataBase.updateMyTemplate(template);
    }

    /**
     * Moves the entry to the front and stamps it with the current time in milliseconds, so [a, b,
     * c] with index 2 becomes [c, a, b]. The database and listeners are not updated here.
     */
    public void useCustomTemplate(int index) {
        if (index >= this.wCustomTpList.size()) {
            return;
        }
        WMTemplate template = (WMTemplate) this.wCustomTpList.remove(index);
        template.setLastUsedTime("" + System.currentTimeMillis());
        this.wCustomTpList.add(0, template);
    }

    public void useMyTemplate(int index) {
        if (index >= this.wMyTpList.size()) {
            return;
        }
        WMTemplate template = (WMTemplate) this.wMyTpList.remove(index);
        template.setLastUsedTime("" + System.currentTimeMillis());
        this.wMyTpList.add(0, template);
    }

    /**
     * Runs on a worker thread and loads built-in assets, the saved "my" and custom lists, and the
     * download folder. The built-in list comes back to onPostExecute on the main thread.
     */
    public class ScanLocalTemplate extends AsyncTask<Integer, Void, ArrayList<WMTemplate>> {
        private ScanLocalTemplate() {
        }

        public ArrayList<WMTemplate> doInBackground(Integer[] params) {
            AssetManager assetManager = wContext.getAssets();
            ArrayList templateList = new ArrayList();

            // Any exception inside this block ends the rest of the scan, and the templates
            // gathered so far are still returned.
            try {
                InputStream inputStream;
                WMTemplate template;

                // Some asset managers (the Robolectric host's) list the nested files ("basic/des"):
                // the template folder is their first segment.
                LinkedHashSet<String> folders = new LinkedHashSet<String>();
                // The LinkedHashSet turns repeated first segments into one folder each and keeps
                // the listing order.
                for (String entry : assetManager.list(KTMPL_ASSETFOLDER)) {
                    folders.add(entry.split("/")[0]);
                }
                for (String folder : folders) {
                    inputStream = assetManager.open("template/" + folder + "/" + KFILE_DES);
                    template = parseTemplateFile(inputStream);
                    inputStream.close();
                    if (template == null) {
                        continue;
                    }
                    // Language 0 is kept for every language; otherwise it must equal the requested
                    // one, for example 2 keeps templates with language 0 or 2.
                    if ((template.getLanguage() == 0) || (template.getLanguage() == params[0])) {
                        // Built-in paths are relative to assets, unlike the absolute paths given
                        // to downloaded templates.
                        template.setPath(KTMPL_ASSETFOLDER + "/" + folder);
                        template.setState(0);
                        templateList.add(template);
                    }
                }
                // These lists are filled on the worker thread, filtered by the same language.
                wMyTpList.addAll(wTemplateDataBase.initMyTemplateList(params[0]));
                wCustomTpList.addAll(wTemplateDataBase.initCustomTemplateList(params[0]));
                File downloadFolder = new File(KTMPL_FILEFOLER);
                if ((downloadFolder.isDirectory()) && (downloadFolder.exists())) {
                    // Parses every downloaded folder; setDownloadTemplate later keeps only those
                    // with a download tag.
                    produceTemplates(downloadFolder.getAbsolutePath(), downloadFolder.list());
                }
            } catch (Exception e) {
            }

            return templateList;
        }

        /**
         * Runs on the main thread. Clearing wScanTemplate means a later startInit would need a new
         * task object, because an AsyncTask executes only once.
         */
        public void onPostExecute(ArrayList<WMTemplate> templateList) {
            TemplateData.this.wTplList = templateList;
            TemplateData.this.wScanTemplate = null;
            TemplateData.this.wInitCount -= 1;
            if (TemplateData.this.wInitCount != 0) {
                return;
            }
            TemplateData.this.notifyInitFinished();
        }
    }

    /**
     * dataChange receives a shop category, a custom template's tag or 100; initFinished fires when
     * both init steps are done.
     */
    public static abstract interface TemplateDataCallback {
        public abstract void dataChange(int tag);

        public abstract void initFinished();
    }
}
