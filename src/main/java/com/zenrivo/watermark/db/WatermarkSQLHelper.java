/*
 * Opens the app's SQLite file, Watermark.db, at schema version 3 and names its tables and columns.
 * A lazily built, synchronized singleton tied to the application context is what TemplateDatabase
 * uses for all its reads and writes. The two template tables share one column list, kept in
 * strings that serve both as table definitions in create statements and as insert targets.
 */
package com.zenrivo.watermark.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenrivo.watermark.WApplication;

public class WatermarkSQLHelper extends SQLiteOpenHelper {

    public static final String KSQLHELPER_DBCOLUMN_LAN = "lan";
    public static final String KSQLHELPER_DBCOLUMN_STATE = "state";
    public static final String KSQLHELPER_DBCOLUMN_NUMBER = "number";
    public static final String KSQLHELPER_DBCOLUMN_PATH = "path";

    public static final String KSQLHELPER_DBTABLENAME_FONT = "font";
    public static final String KSQLHELPER_DBCOLUMN_NAME = "name";

    // MyTemplate Table Column
    public static final String KSQLHELPER_DBTABLENAME_MYTEMPLATE = "mytemplate";
    public static final String KSQLHELPER_DBTABLENAME_CUSTOMTEMPLATE = "customtemplate";

    public static final String KSQLHELPER_DBCOLUMN_TMP_NAME = "name";
    public static final String KSQLHELPER_DBCOLUMN_TMP_PATH = "path";
    public static final String KSQLHELPER_DBCOLUMN_TMP_CTREATETIMG = "createtime";
    public static final String KSQLHELPER_DBCOLUMN_TMP_LASTUTIME = "lastuestime";
    public static final String KSQLHELPER_DBCOLUMN_TMP_TYPE = "type";
    public static final String KSQLHELPER_DBCOLUMN_TMP_DATA = "data";

    /**
     * Table name followed by its column list: prefixed with "create table " it defines the table,
     * prefixed with "insert into " it fixes the column order for inserts; the columns carry no
     * declared types, which SQLite accepts.
     */
    public static final String KMYTEMPLATE_TABLESQL = KSQLHELPER_DBTABLENAME_MYTEMPLATE + "(name, lan, createtime, lastuestime, type, data)";
    public static final String KCUSTOMTEMPLATE_TABLESQL = KSQLHELPER_DBTABLENAME_CUSTOMTEMPLATE + "(name, lan, createtime, lastuestime, type, data)";

    /**
     * Synchronized so two threads cannot each build a helper; the factory is used only on the
     * first call, and WApplication.wApplication is read as the context at that moment.
     */
    public static synchronized WatermarkSQLHelper getInstance(SQLiteDatabase.CursorFactory factory) {
        if (instance == null)
            instance = new WatermarkSQLHelper(WApplication.wApplication, "Watermark.db", factory, DATABASE_VERSION);
        return instance;
    }

    public static WatermarkSQLHelper instance;
    public static final String DATABASE_NAME = "Watermark.db";
    public static final int DATABASE_VERSION = 3;

    public static final String CREATE_FONT_TABLE_SQL = "create table font(number, name, lan, state, path)";
    public static final String CREATE_MYTEMPLATE_TABLE_SQL = "create table " + KMYTEMPLATE_TABLESQL;
    public static final String CREATE_CUSTOMTEMPLATE_TABLE_SQL = "create table " + KCUSTOMTEMPLATE_TABLESQL;

    public WatermarkSQLHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }

    /**
     * Only drops the reference; the next getInstance call builds a new helper.
     */
    public static void releaseInstance() {
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table font(number, name, lan, state, path)");

        database.execSQL(CREATE_MYTEMPLATE_TABLE_SQL);
        database.execSQL(CREATE_CUSTOMTEMPLATE_TABLE_SQL);

    }

    /**
     * Example: upgrading from version 1 to 3 creates customtemplate and then empties mytemplate,
     * while 2 to 3 only empties mytemplate; customtemplate rows are kept in both cases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            if (oldVersion < 2) {
                db.execSQL(CREATE_CUSTOMTEMPLATE_TABLE_SQL);
            }

            db.delete(KSQLHELPER_DBTABLENAME_MYTEMPLATE, null, null);
        }
    }
}
