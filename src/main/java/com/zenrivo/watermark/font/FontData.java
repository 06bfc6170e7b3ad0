/*
 * Loads font descriptions from the app's assets once, in the background, and serves Typeface
 * objects by font index. A ScanTask opens the des file in each subfolder of the font asset folder
 * and parses it with fastjson into FontAttributes, keyed by each entry's index. It then builds the
 * fontTypefaces list in ascending index order. getTypeface starts that scan lazily and returns
 * null until the matching attributes exist, then caches each Typeface it creates on its
 * attributes. Registered FontDataCallback listeners are told on the main thread when a scan ends,
 * even after a failure; scanState and scanTask keep a second scan from starting while one runs or
 * after one succeeds.
 */
package com.zenrivo.watermark.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.FontTypefaceData;
import com.zenrivo.watermark.utility.AsynchronousHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Desp: 字体数据管理
 */
public class FontData {

    public static String KFONT_ASSETFOLDER = "font";
    public static String KFONT_DEFFILENAME = "des";

    /**
     * Process-wide singleton; releaseSource sets it back to null, so the next getInstance builds a
     * fresh, unscanned instance with no listeners.
     */
    public static FontData instance;

    /**
     * Non-null only while a scan is running; onPostExecute clears it again.
     */
    public ScanTask scanTask = null;

    public ArrayList<FontDataCallback> listeners = new ArrayList<FontDataCallback>();
    /**
     * Keyed by FontAttributes index; the scan thread writes it and getTypeface reads it, both
     * under a lock on this instance.
     */
    public SparseArray<FontAttributes> fontAttrs = new SparseArray<FontAttributes>();
    public ArrayList<FontTypefaceData> fontTypefaces = new ArrayList<FontTypefaceData>();

    /**
     * Captured when the singleton is built; both the scan and getTypeface read assets through it.
     */
    public Context context = WApplication.wApplication;

    /**
     * Only the initial capacity of the byte stream in makeFontAttr.
     */
    public static int bufferSize = 1024 * 4;

    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_DONE = 2;
    /**
     * Goes from IDLE to SCANNING in startScanFont, then to DONE on success or back to IDLE on
     * failure.
     */
    public int scanState = STATE_IDLE;

    public static FontData getInstance(){
        if(instance == null){
            synchronized (FontData.class){
                if(instance == null){
                    instance = new FontData();
                }
            }
        }

        return instance;
    }

    /**
     * Reads the bytes the stream reports as available and parses them as JSON into FontAttributes;
     * any exception, parse errors included, yields null so the scan skips that font. The caller
     * closes the stream.
     */
    public static FontAttributes makeFontAttr(InputStream is){
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream(bufferSize);
        FontAttributes fontAttrs = null;
        try {
            int avail = is.available();
            byte[] buff = new byte[avail];
            is.read(buff);
            arrayOutputStream.write(buff);

            fontAttrs = JSON.parseObject(arrayOutputStream.toByteArray(), FontAttributes.class);

            arrayOutputStream.close();
        } catch (Exception e) {
            return null;
        }

        return fontAttrs;
    }

    public static void releaseSource(){
        if(instance != null){
            instance.clearListeners();
        }

        instance = null;
    }

    public void dequeueListener(FontDataCallback callback){
        listeners.remove(callback);
    }
    
    public void enqueueListener(FontDataCallback callback){
        listeners.add(callback);
    }

    public SparseArray<FontAttributes> fontAttrArray(){
        return fontAttrs;
    }

    public ArrayList<FontTypefaceData> getFontList(){
        return fontTypefaces;
    }

    public Typeface getTypeface(int fontIndex){

        // The first request starts a scan with type 1; because the scan runs asynchronously, this
        // call usually returns null below, so callers wait for initFinished before relying on
        // fonts.
        if(scanState == STATE_IDLE && scanTask == null){
            startScanFont(1);
        }

        if(fontAttrs == null){
            fontAttrs = new SparseArray<FontAttributes>();
            return null;
        }

        FontAttributes attributes;
        synchronized (this) {
            attributes = fontAttrs.get(fontIndex);
        }
        if(attributes == null){
            return null;
        }

        // Created once from font/<filePath> and kept on the attributes, so later calls for the
        // same index reuse that Typeface.
        if(attributes.typeface == null){
            attributes.typeface = Typeface.createFromAsset(context.getAssets(), KFONT_ASSETFOLDER + "/" + attributes.getFilePath());
        }

        return attributes.typeface;
    }


    public final void notifyInitFinished(){
        // Posted rather than run inline: onPostExecute updates scanState and scanTask after
        // calling this, and the post makes listeners run after that, so they see the final state.
        AsynchronousHandler.handlerMainThread().post(new Runnable() {
            @Override
            public void run() {
                for(FontDataCallback callback : listeners){
                    callback.initFinished();
                }
            }
        });
    }

    public final void clearListeners(){
        if(listeners != null){
            listeners.clear();
        }
    }

    /**
     * Does nothing while a scan is running or after one has succeeded.
     */
    public void startScanFont(int scanType){
        if(scanState == STATE_IDLE && scanTask == null){
            scanState = STATE_SCANNING;

            scanTask = new ScanTask();
            scanTask.execute(scanType, null, null);
        }
    }

    public class ScanTask extends AsyncTask<Integer, Void, Void> {
        private boolean failed = false;

        @Override
        public Void doInBackground(Integer... params) {

            AssetManager assetManager = context.getAssets();
            try{
                String[] fontFolders = assetManager.list(KFONT_ASSETFOLDER);
                for(String fn : fontFolders) {
                    // Every entry under font must contain a des file; if opening one throws, the
                    // outer catch ends the whole scan as failed.
                    InputStream is = assetManager.open(KFONT_ASSETFOLDER + "/" + fn + "/" + KFONT_DEFFILENAME);
                    FontAttributes attr;
                    try {
                        attr = makeFontAttr(is);
                    } finally {
                        is.close();
                    }
                    if (attr != null) {
                        synchronized (FontData.this) {
                            // append keeps keys sorted; a repeated index replaces the earlier
                            // entry.
                            fontAttrs.append(attr.getIndex(), attr);
                        }
                    }
                }

                // SparseArray walks keys in ascending order, so indexes 2, 0 and 5 found in any
                // folder order end up in fontTypefaces as 0, 2, 5.
                int size = fontAttrs.size();
                for(int i = 0; i < size; i++){

                    FontTypefaceData fontTypefaceData = new FontTypefaceData();
                    fontTypefaceData.setFontAttributes(fontAttrs.get(fontAttrs.keyAt(i)));
                    fontTypefaces.add(fontTypefaceData);
                }

            }catch (Exception ex){
                failed = true;
                Log.e("FontData", "font scan failed", ex);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            notifyInitFinished();

            // A failed scan returns to IDLE so the next getTypeface call retries it; fonts parsed
            // before the failure stay in fontAttrs.
            scanState = failed ? STATE_IDLE : STATE_DONE;
            scanTask = null;
        }
    }


    public interface FontDataCallback{
        void initFinished();
    }
}
