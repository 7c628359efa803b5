/*
 * Migrates greenDAO tables in one transaction, in three passes over the given DAO classes. Each
 * existing table is renamed to its _TEMP name, each DAO's static createTable builds the current
 * schema, and the columns present in both the temp and the new table are copied across before the
 * temp is dropped. Any exception rolls back every step and reaches the callback as text.
 * onFinalSuccess runs before endTransaction commits in finally.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema upgrade that keeps rows: each table is renamed aside, the current tables are created, and
 * the columns both versions share are copied back.
 */
public class GreenDaoCompatibleUpdateHelper {

    public interface GreenDaoCompatibleUpdateCallBack {
        void onFinalSuccess();

        void onFailedLog(String log);
    }

    /**
     * Optional; when it is null, both success and failure go unreported.
     */
    private GreenDaoCompatibleUpdateCallBack callBack;

    public GreenDaoCompatibleUpdateHelper setCallBack(GreenDaoCompatibleUpdateCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @SafeVarargs
    public final void compatibleUpdate(SQLiteDatabase sqLiteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqLiteDatabase);
        db.beginTransaction();
        try {
            List<String> tables = new ArrayList<>();
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                String table = new DaoConfig(db, daoClass).tablename;
                tables.add(table);
                // Clears any leftover temp table so the rename below cannot collide with it.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
                if (exists(db, table)) {
                    // A table missing from the old schema is only created in pass two and gets no
                    // copy.
                    db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + "_TEMP\"");
                }
            }
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                // Reflective call to the DAO's static createTable(Database, boolean); true means
                // create only if absent, and a DAO without this method throws, rolling back
                // everything.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
            }
            for (String table : tables) {
                if (!exists(db, table + "_TEMP")) {
                    continue;
                }
                List<String> kept = columns(db, table + "_TEMP");
                // Only shared columns survive: with old (_id, NAME, AGE) and new (_id, NAME,
                // CITY), _id and NAME are copied and CITY is left to its default.
                kept.retainAll(columns(db, table));
                if (!kept.isEmpty()) {
                    // Each name is quoted and joined, giving for example "_id","NAME".
                    String cols = "\"" + android.text.TextUtils.join("\",\"", kept) + "\"";
                    db.execSQL("INSERT INTO \"" + table + "\" (" + cols + ") SELECT " + cols + " FROM \"" + table + "_TEMP\"");
                }
                // Dropped even when no column was shared, in which case that table's old rows are
                // lost.
                db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
            }
            db.setTransactionSuccessful();
            if (callBack != null) {
                callBack.onFinalSuccess();
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFailedLog(String.valueOf(e));
            }
        } finally {
            db.endTransaction();
        }
    }

    private static boolean exists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            // COUNT(*) always yields one row; the result is true only when a table with exactly
            // this name exists.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
