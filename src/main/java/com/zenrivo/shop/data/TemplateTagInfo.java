/*
 * Keeps an in-memory list and id-to-name map of stored shop templates and mirrors changes into the
 * dltp table of WMSQLiteData. addTag and both delTag overloads change the collections at once on
 * the caller's thread. They then post the database write to
 * AsynchronousHandler.handlerUserThread(), so the table catches up later. init starts a
 * DownloadTask that clears both collections, reloads them from the table on a background thread
 * and then calls the callback. The same collection objects are handed out to callers, so callers
 * see later changes.
 */
package com.zenrivo.shop.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.zenrivo.watermark.utility.AsynchronousHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateTagInfo {
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, String> tagMap = new HashMap<Integer, String>();
    /**
     * Keeps insertion order; delTag(int) indexes into it, and downloadedTagList returns this same
     * object.
     */
    public ArrayList<ShopTemplateData> tagList = new ArrayList<ShopTemplateData>();
    /**
     * Non-null while a reload runs; init checks it so a second task is not started, and
     * onPostExecute clears it.
     */
    public DownloadTask initTask = null;

    public TemplateTagsCallback callback;


    public static final String INSERT_SQL = "insert into %s(%s,%s) values('%s','%s')";
    /**
     * Formatted with the id column name into a parameterized condition such as "tpid=?", and the
     * id is bound as its argument.
     */
    public static final String WHERE_SQL = "%s=?";


    public interface TemplateTagsCallback {

        public void initFinhished();
    }

    public TemplateTagInfo(TemplateTagsCallback callback) {
        this.callback = callback;
    }

    public void addTag(final ShopTemplateData data) {
        tagList.add(data);
        // Adding the same id twice puts two entries in the list and two rows in the table, but
        // only one entry in the map.
        tagMap.put(Integer.parseInt(data.getId()), data.getName());

        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                // getInstance creates the helper only if none exists yet; a null factory means the
                // default cursor factory.
                WMSQLiteData sqLiteData = WMSQLiteData.getInstance(null);
                SQLiteDatabase db = sqLiteData.getWritableDatabase();
                String encodeData;
                try {
                    // The record is stored as Base64 of its JSON form; if that fails, no row is
                    // written, but the in-memory entry added above stays.
                    encodeData = Base64.encodeToString(JSON.toJSONString(data).getBytes(), Base64.DEFAULT);
                } catch (Exception e) {
                    db.close();
                    return;
                }
                ContentValues values = new ContentValues();
                values.put(WMSQLiteData.KSQLHELPER_TABLECLOMN_ID, data.getId());
                values.put(WMSQLiteData.KSQLHELPER_TABLECLOMN_DATA, encodeData);
                // insertOrThrow throws SQLException when the insert fails, rather than returning
                // -1.
                db.insertOrThrow(WMSQLiteData.KSQLHELPER_TABLENAME_DLTP, null, values);
                db.close();
            }
        });
    }

    /**
     * postion must be a valid index; otherwise tagList.remove throws IndexOutOfBoundsException
     * before the map or the table is touched.
     */
    public void delTag(int postion) {
        // Removes the entry from both tagList and tagMap.
        final String tagId = tagList.remove(postion).getId();
        tagMap.remove(Integer.parseInt(tagId));
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                WMSQLiteData sqLiteData = WMSQLiteData.getInstance(null);
                SQLiteDatabase db = sqLiteData.getWritableDatabase();
                String sqlWhere = String.format(WHERE_SQL, WMSQLiteData.KSQLHELPER_TABLECLOMN_ID);
                // Deletes every row with that id, so duplicate rows made by repeated addTag calls
                // all go at once.
                db.delete(WMSQLiteData.KSQLHELPER_TABLENAME_DLTP, sqlWhere, new String[]{tagId});
                db.close();
            }
        });
    }

    /**
     * Matches by id, not by object identity; only the first matching entry is removed, and the
     * break right after the removal stops the for-each from going on over a list it just changed.
     */
    public void delTag(ShopTemplateData data) {
        final String tagId = data.getId();
        for (ShopTemplateData tagData : tagList) {
            if (tagData.getId().equals(tagId)) {
                tagList.remove(tagData);
                tagMap.remove(Integer.parseInt(tagId));
                break;
            }
        }
        // The delete is posted even when no in-memory entry matched, so a row that exists only in
        // the table is still removed.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                WMSQLiteData sqLiteData = WMSQLiteData.getInstance(null);
                SQLiteDatabase db = sqLiteData.getWritableDatabase();
                String sqlWhere = String.format(WHERE_SQL, WMSQLiteData.KSQLHELPER_TABLECLOMN_ID);
                db.delete(WMSQLiteData.KSQLHELPER_TABLENAME_DLTP, sqlWhere, new String[]{tagId});
                db.close();
            }
        });
    }

    public ArrayList<ShopTemplateData> downloadedTagList() {
        return tagList;
    }

    public HashMap<Integer, String> downloadedTagMap() {
        return tagMap;
    }

    public void init() {
        if (initTask == null) {
            initTask = new DownloadTask();
            initTask.execute();
        }
    }

    public class DownloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            // Clearing first makes a reload replace the contents rather than append to them.
            tagMap.clear();
            tagList.clear();
            WMSQLiteData sqLiteData = WMSQLiteData.getInstance(null);
            SQLiteDatabase db = sqLiteData.getReadableDatabase();
            // Columns are read by position, with index 0 as tpid and index 1 as data, following
            // the column order in CREATE_TABLE_DLTP.
            Cursor c = db.rawQuery("select * from " + WMSQLiteData.KSQLHELPER_TABLENAME_DLTP, null);
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
            // never runs and both collections stay empty.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int tagId = c.getInt(0);

                ShopTemplateData data;
                try {
                    String dataStr = c.getString(1);
                    data = JSON.parseObject(new String(Base64.decode(dataStr, Base64.DEFAULT)), ShopTemplateData.class);
                } catch (Exception e) {
                    // skip rows that cannot be decoded
                    c.moveToNext();
                    continue;
                }
                // The map key comes from the row's id column, while the name comes from the
                // decoded record.
                tagMap.put(Integer.valueOf(tagId), data.getName());
                tagList.add(data);
                c.moveToNext();
            }
            c.close();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the main thread; initTask is cleared before the callback, so the callback
            // can call init again.
            initTask = null;
            if (callback != null) {
                callback.initFinhished();
            }
        }

    }

}
