/*
 * Reads app cache folder paths from an SQLite database opened through SQLiteOpenHelper and turns
 * them into absolute paths under the external storage Android/data folder. queryCachePaths matches
 * the path column against a package name and cuts each hit so it starts at the package folder. It
 * keeps a path only if no path kept earlier covers it. onCreate and onUpgrade do nothing, so the
 * "pathquery" table must already exist in the database file; otherwise the query throws and an
 * empty list is returned.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：猎豹缓存路径拓展数据库
 */
public class LieBaoAppCachePathDbHelper extends SQLiteOpenHelper {
    private static final String androidDataPath = Constants.SDCARD_ROOT + "/Android/data/";
    /**
     * Opened on the first query and reused by later queries on the same helper.
     */
    private SQLiteDatabase sqliteDB;

    public LieBaoAppCachePathDbHelper(Context context) {
        // 数据库名为 apppathes.db
        // 版本为 8
        super(context, "apppathes.db", null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    /**
     * @param pkg 包名
     * @return 当前包名可能的路径
     */
    public List<String> queryCachePaths(String pkg) {
        List<String> paths = new ArrayList<>();
        if (sqliteDB == null) {
            sqliteDB = this.getReadableDatabase();
        }

        // Any exception in the query or the loop is printed, and the paths collected so far are
        // returned.
        try {
            // 查询语句
            Cursor c = sqliteDB.query("pathquery", new String[]{"path"},
                    "path LIKE ? ", new String[]{"%" + pkg + "%"}, null, null, null);

            // The LIKE pattern can match rows where pkg appears without a following slash. indexOf
            // below finds no "pkg/" in those rows, so they are skipped.
            String pkdDir = pkg + "/";
            boolean isRepetition;
            String path;
            String fullPath;
            // 遍历路径数据库
            while (c.moveToNext()) {
                path = c.getString(c.getColumnIndex("path"));
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                // indexOf finds the first "pkg/" in the stored path. For pkg "com.a.b" and stored
                // "x/com.a.b/cache", path becomes "com.a.b/cache", and fullPath becomes
                // SDCARD_ROOT + "/Android/data/com.a.b/cache".
                int i = path.indexOf(pkdDir);
                if (i == -1) {
                    continue;
                }

                path = path.substring(i);
                // Drops the bare package folder, such as "com.a.b/", keeping only paths with
                // something after the slash.
                if (path.length() > pkdDir.length()) {
                    fullPath = androidDataPath + path;
                    isRepetition = false;
                    // A path is dropped if it equals or lies under an earlier kept one, so deeper
                    // folders under a kept path are skipped. A deeper path kept earlier stays even
                    // if a shallower one comes later.
                    for (String p : paths) {
                        // 去重路径
                        if (p.equals(fullPath) || fullPath.startsWith(p.endsWith("/") ? p : p + "/")) {
                            isRepetition = true;
                            break;
                        }
                        p.contains(fullPath);
                    }
                    if (!isRepetition) {
                        paths.add(fullPath);
                    }
                }
            }

            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return paths;
    }
}
