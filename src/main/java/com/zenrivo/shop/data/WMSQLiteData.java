/*
 * Opens download.db through a lazily created, process-wide SQLiteOpenHelper and defines the single
 * dltp table, which holds a template id and its encoded data. The table is created on the first
 * open, and version 1 has no upgrade steps.
 */
package com.zenrivo.shop.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenrivo.watermark.WApplication;

public class WMSQLiteData extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "download.db";
    public static final String KSQLHELPER_TABLENAME_DLTP = "dltp";
    public static final String KSQLHELPER_TABLECLOMN_ID = "tpid";
    public static final String KSQLHELPER_TABLECLOMN_DATA = "data";

    public static final int DATABASE_VERSION = 1;

    /**
     * The columns have no declared types or keys, so SQLite allows duplicate ids and stores each
     * value as it was inserted.
     */
    public static final String CREATE_TABLE_DLTP = "create table " + KSQLHELPER_TABLENAME_DLTP + "("
            + KSQLHELPER_TABLECLOMN_ID + ", "
            + KSQLHELPER_TABLECLOMN_DATA + ")";

    public static WMSQLiteData instance = null;

    /**
     * The factory is used only on the call that creates the helper; later calls return the cached
     * helper and ignore the argument.
     */
    public static WMSQLiteData getInstance(SQLiteDatabase.CursorFactory factory) {
        if (instance == null) {
            // Needs WApplication.wApplication to hold the application context before the first
            // call.
            instance = new WMSQLiteData(WApplication.wApplication, DATABASE_NAME, factory, DATABASE_VERSION);
        }
        return instance;
    }

    /**
     * Only drops the cached reference; the next getInstance builds a new helper.
     */
    public static void releaseInstance() {
        instance = null;
    }

    public WMSQLiteData(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_DLTP);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
