/*
 * Stores watermark templates as rows in two SQLite tables, mytemplate and customtemplate, which
 * share one six-column layout whose last column holds the template serialized to JSON by fastjson.
 * Reads and existence checks run at once on the caller's thread through the shared
 * WatermarkSQLHelper. Every insert, update and delete is posted as a Runnable to the handler from
 * AsynchronousHandler.handlerUserThread(), so it finishes some time after the method returns, and
 * a read made right after a write may not yet see it. Inserts take a table string that carries its
 * column list, while queries, updates and deletes take the bare table name.
 */
package com.zenrivo.watermark.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.template.WMTemplate;
import com.zenrivo.watermark.utility.AsynchronousHandler;

import java.util.ArrayList;

public class TemplateDatabase {
    public final static String SELECT_ALL = " * ";
    /**
     * Formatted with the name column, this gives the where clause "name=?", whose placeholder
     * deleteTemplate and updateTemplate bind to the template name.
     */
    public final static String WHERE_NAME_FORMAT = "%s=?";

    public static String INSERT_SQL_FORMAT = "insert into %s" + "values('%s',%d,'%s','%s',%d,'%s')";

    public static String getInsertSql() {
        return INSERT_SQL_FORMAT;
    }

    public static final String NAME_EQUALS_FORMAT = "%s = '%s'";

    /**
     * The argument is the table name plus its column list, so the posted statement becomes "insert
     * into customtemplate(name, lan, createtime, lastuestime, type, data) values(?,?,?,?,?,?)".
     */
    public void addCustomTemplate(WMTemplate template) {
        insertTemplate(template, WatermarkSQLHelper.KCUSTOMTEMPLATE_TABLESQL);
    }

    /**
     * Both list methods return every row of their table, ordered as queryTemplates describes, with
     * unparsable rows left out.
     */
    public ArrayList<WMTemplate> initCustomTemplateList(int orderType) {
        return queryTemplates(orderType, WatermarkSQLHelper.KSQLHELPER_DBTABLENAME_CUSTOMTEMPLATE);
    }

    public ArrayList<WMTemplate> initMyTemplateList(int orderType) {
        return queryTemplates(orderType, WatermarkSQLHelper.KSQLHELPER_DBTABLENAME_MYTEMPLATE);
    }

    // Rows are read oldest first and prepended, so the list ends up newest first
    public final ArrayList<WMTemplate> queryTemplates(int orderType, String table) {
        ArrayList<WMTemplate> templateLst = new ArrayList<WMTemplate>();
        // getInstance(null) returns the shared helper; the factory argument only matters on the
        // call that first creates it.
        SQLiteDatabase sqLiteDatabase = WatermarkSQLHelper.getInstance(null).getReadableDatabase();
        String sql = "";
        if (orderType == 0) {
            sql = "select * from " + table;
        } else {
            sql = "select * from " + table;
        }
        sql += " order by " + WatermarkSQLHelper.KSQLHELPER_DBCOLUMN_TMP_LASTUTIME + " asc";

        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            WMTemplate template = parseTemplate(cursor);
            // A row whose data column fails to parse comes back as null and is skipped rather than
            // ending the read.
            if (template != null) {
                templateLst.add(0, template);
            }

            cursor.moveToNext();
        }

        cursor.close();
        return templateLst;
    }

    /**
     * Inserts without checking for a row with the same name; addTemplate is the method that makes
     * that check.
     */
    public void addMyTemplate(WMTemplate template) {
        insertTemplate(template, WatermarkSQLHelper.KMYTEMPLATE_TABLESQL);

    }

    public void addTemplate(WMTemplate template) {
        // The existence check runs now on the caller's thread, but the update or insert it picks
        // is only posted and runs later.
        boolean status = hasTemplate(template.getName());
        if (status) {
            // A name already in mytemplate is rewritten in place, so the row count stays the same;
            // a new name gets a fresh row.
            updateTemplate(template, WatermarkSQLHelper.KSQLHELPER_DBTABLENAME_MYTEMPLATE);
        } else {
            insertTemplate(template, WatermarkSQLHelper.KMYTEMPLATE_TABLESQL);
        }
    }

    public final void insertTemplate(WMTemplate template, String table) {
        // table must carry its column list, as KMYTEMPLATE_TABLESQL and KCUSTOMTEMPLATE_TABLESQL
        // do, because the six placeholders are matched to those columns in order.
        Handler handler = AsynchronousHandler.handlerUserThread();
        handler.post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = null;
                sqLiteDatabase = WatermarkSQLHelper.getInstance(null).getWritableDatabase();

                String templateData = "";
                // If serialization throws, the exception is dropped and the row is still written
                // with templateData left empty.
                try {
                    templateData = JSON.toJSONString(template);
                } catch (Exception e) {
                }

                String sql = "insert into " + table + " values(?,?,?,?,?,?)";
                // Values go in order: name, language, build time, last-used time, state, JSON;
                // String.valueOf turns a null name into the text "null".
                sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(template.getName()), template.getLanguage(), template.getBuildTime(), template.getLastUsedTime(), template.getState(), templateData});
                sqLiteDatabase.close();
            }
        });
    }

    /// NO. 1: MY TEMPLATE ///

    // 删除我的模板
    public void deleteMyTemplate(WMTemplate template) {
        deleteTemplate(template, WatermarkSQLHelper.KSQLHELPER_DBTABLENAME_MYTEMPLATE);
    }

    // NO.2 CUSTOM TEMPLATE
    // 删除自定义模板
    public void deletCustomTemplaet(WMTemplate template) {
        deleteTemplate(template, WatermarkSQLHelper.KSQLHELPER_DBTABLENAME_CUSTOMTEMPLATE);
    }

    public void deleteAllFromCustomTemplate() {
        deleteAll(WatermarkSQLHelper.KSQLHELPER_DBTABLENAME_CUSTOMTEMPLATE);
    }

    public void deleteAllFromMyTemplate() {
        deleteAll(WatermarkSQLHelper.KSQLHELPER_DBTABLENAME_MYTEMPLATE);
    }

    /**
     * Removes every row but keeps the table; tableName is joined into the SQL as is, so it should
     * be one of the helper's table-name constants.
     */
    public void deleteAll(final String tableName) {

        Handler handler = AsynchronousHandler.handlerUserThread();
        handler.post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = null;
                sqLiteDatabase = WatermarkSQLHelper.getInstance(null).getWritableDatabase();
                sqLiteDatabase.execSQL("delete from " + tableName);
                sqLiteDatabase.close();
            }
        });

    }

    /**
     * Deletes every row in tablename whose name equals the template's name, so duplicate rows with
     * that name all go, and a name with no row deletes nothing.
     */
    public final void deleteTemplate(final WMTemplate template, final String tablename) {

        Handler handler = AsynchronousHandler.handlerUserThread();
        handler.post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = null;
                sqLiteDatabase = WatermarkSQLHelper.getInstance(null).getWritableDatabase();

                String whereclause = String.format(WHERE_NAME_FORMAT, WatermarkSQLHelper.KSQLHELPER_DBCOLUMN_TMP_NAME);
                String[] para = new String[1];
                para[0] = template.getName();
                sqLiteDatabase.delete(tablename, whereclause, para);
                sqLiteDatabase.close();
            }
        });
    }

    /**
     * Only mytemplate is checked; status is set on the first row and the loop then walks the rest,
     * so any number of matches gives true and none gives false.
     */
    public final boolean hasTemplate(String name) {
        SQLiteDatabase sqLiteDatabase = WatermarkSQLHelper.getInstance(null).getReadableDatabase();
        String sql = "select * from " + WatermarkSQLHelper.KSQLHELPER_DBTABLENAME_MYTEMPLATE + " where name=?";

        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(name)});
        cursor.moveToFirst();
        boolean status = false;
        while (!cursor.isAfterLast()) {
            status = true;
            cursor.moveToNext();
        }

        cursor.close();
        return status;
    }

    /**
     * Each matching row overwrites template, so with duplicate names the last row read wins; the
     * result is null when no row matches or that last row fails to parse.
     */
    public WMTemplate getWMTemplate(String name) {
        WMTemplate template = null;

        SQLiteDatabase sqLiteDatabase = WatermarkSQLHelper.getInstance(null).getReadableDatabase();
        String sql = "select * from " + WatermarkSQLHelper.KSQLHELPER_DBTABLENAME_MYTEMPLATE + " where name=?";

        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(name)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            template = parseTemplate(cursor);

            cursor.moveToNext();
        }
        cursor.close();
        return template;
    }

    public void updateCustomTemplate(WMTemplate template) {
        updateTemplate(template, WatermarkSQLHelper.KSQLHELPER_DBTABLENAME_CUSTOMTEMPLATE);
    }

    // note : Name不支持修改
    public void updateMyTemplate(WMTemplate template) {
        updateTemplate(template, WatermarkSQLHelper.KSQLHELPER_DBTABLENAME_MYTEMPLATE);
    }

    /**
     * Rewrites every column except name on rows whose name matches; when no row has that name
     * nothing is written and no row is added.
     */
    public final void updateTemplate(final WMTemplate template, final String table) {

        Handler handler = AsynchronousHandler.handlerUserThread();
        handler.post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = null;
                sqLiteDatabase = WatermarkSQLHelper.getInstance(null).getWritableDatabase();

                ContentValues value = new ContentValues();
                value.put(WatermarkSQLHelper.KSQLHELPER_DBCOLUMN_LAN, template.getLanguage());
                value.put(WatermarkSQLHelper.KSQLHELPER_DBCOLUMN_TMP_CTREATETIMG, template.getBuildTime());
                value.put(WatermarkSQLHelper.KSQLHELPER_DBCOLUMN_TMP_LASTUTIME, template.getLastUsedTime());
                value.put(WatermarkSQLHelper.KSQLHELPER_DBCOLUMN_TMP_TYPE, template.getTag());

                // A serialization failure leaves data empty, and that empty string still replaces
                // the stored JSON.
                String templateData = "";
                try {
                    templateData = JSON.toJSONString(template);
                } catch (Exception e) {
                }

                value.put(WatermarkSQLHelper.KSQLHELPER_DBCOLUMN_TMP_DATA, templateData);

                sqLiteDatabase.update(table, value, String.format(WHERE_NAME_FORMAT, WatermarkSQLHelper.KSQLHELPER_DBCOLUMN_TMP_NAME), new String[]{String.valueOf(template.getName())});

                sqLiteDatabase.close();
            }
        });
    }

    // Column 5 is the "data" column
    public final WMTemplate parseTemplate(Cursor cursor) {
        WMTemplate template = null;
        // Both template tables put data sixth, so this works for rows read from either table.
        String templateData = cursor.getString(5);
        try {
            // Any parse exception is swallowed and null is returned, which queryTemplates relies
            // on to skip the row.
            template = JSON.parseObject(templateData, WMTemplate.class);
        } catch (Exception e) {
        }

        return template;
    }

    // Columns: 0 name, 3 lastuestime, 5 data
    public final WMTemplate readTemplateFile(Cursor cursor) {
        // Here the data column is handed to TemplateData.parseTemplateFile instead of being read
        // as JSON, and the row's name and last-used time then replace those on the parsed
        // template.
        String dirname = cursor.getString(5);
        WMTemplate template = TemplateData.parseTemplateFile(dirname);

        String name = cursor.getString(0);
        template.setName(name);
        String lastUseTime = cursor.getString(3);
        template.setLastUsedTime(lastUseTime);
        return template;
    }

}
