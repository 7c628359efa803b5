package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import android.content.Context;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.DaoMaster;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.DaoSession;
import com.pelrivik.android.base.BaseApp;

/**
 * Owns the app's one greenDAO database; the Application opens it in onCreate.
 */
public class DaoManager {

    private static final String DB_NAME = "clean.db";
    private static volatile DaoManager instance;
    private DaoSession daoSession;

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens (or reopens, for a new Application) the database through MyGreenDaoDbHelper, which
     * carries rows across schema upgrades.
     */
    public synchronized void init(Context context) {
        MyGreenDaoDbHelper helper = new MyGreenDaoDbHelper(context.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            init(BaseApp.getInstance().getContext());
        }
        return daoSession;
    }
}
