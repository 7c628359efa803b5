/*
 * Stores and reads finished charge sessions through raw SQL on the database taken from the shared
 * DaoManager session. The constructor makes sure the table exists, insert adds one row per
 * BatteryRecord, and queryAll turns every row back into records.
 */
package com.belmenix.android.battery.data.local.manage;

import android.database.Cursor;

import com.belmenix.android.battery.data.local.BatteryRecord;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.DaoManager;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Charge-session records, kept in a table of the app's one greenDAO database.
 */
public class BatteryRecordDaoHelper {
    private static final String TABLE = "BATTERY_RECORD";
    private final Database db;

    public BatteryRecordDaoHelper() {
        db = DaoManager.getInstance().getDaoSession().getDatabase();
        // Runs on every construction; IF NOT EXISTS makes each later helper reuse the same table,
        // and _id is filled in by SQLite, so records carry no id of their own.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " START_PERCENT INTEGER, END_PERCENT INTEGER, CAPACITY INTEGER, HEALTH INTEGER, TIME INTEGER)");
    }

    public void insert(BatteryRecord record) {
        db.execSQL("INSERT INTO " + TABLE + " (START_PERCENT, END_PERCENT, CAPACITY, HEALTH, TIME) VALUES (?, ?, ?, ?, ?)",
                new Object[]{record.getStartPercent(), record.getEndPercent(), record.getCapacity(), record.getHealth(), record.getTime()});
    }

    /** All records, oldest first. */
    public List<BatteryRecord> queryAll() {
        ArrayList<BatteryRecord> records = new ArrayList<>();
        // The column indexes 0-4 below follow this SELECT order. An empty table gives an empty
        // list, and try-with-resources closes the cursor even if reading fails.
        try (Cursor cursor = db.rawQuery("SELECT START_PERCENT, END_PERCENT, CAPACITY, HEALTH, TIME FROM " + TABLE + " ORDER BY TIME", null)) {
            while (cursor.moveToNext()) {
                records.add(new BatteryRecord(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getLong(4)));
            }
        }
        return records;
    }
}
