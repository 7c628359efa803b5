/*
 * Opens the greenDAO database under the given name and replaces DevOpenHelper's drop-and-recreate
 * upgrade with a data-keeping migration. The Database overload of onUpgrade is left empty. The
 * SQLiteDatabase overload calls super, which routes into that empty override, so no tables are
 * dropped. It then hands thirteen DAO classes to GreenDaoCompatibleUpdateHelper, and its callbacks
 * only log the outcome.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.AdsGarbageModelDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.AdsGarbageVersionDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.AppCacheModelDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.AppCacheVersionDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.AppWhiteListModelDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.AppWhiteListVersionDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.DaoMaster;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.MulteLanguageConfigDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.NotificationCleanAppDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.NotificationCleanKeyDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.NotificationInfoDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.TrashWhiteListInfoDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.WhiteListModelDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.WhiteListVersionDao;
import com.pelrivik.android.base.utils.L;

import org.greenrobot.greendao.database.Database;

/**
 * Greendao 数据库帮助类,更新用
 */
public class MyGreenDaoDbHelper extends DaoMaster.DevOpenHelper {
    public MyGreenDaoDbHelper(Context context, String name) {
        // Uses the default cursor factory; the name picks the database file.
        super(context, name);
    }

    public MyGreenDaoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Upgrades are handled by the SQLiteDatabase overload.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // greenDAO's helper forwards this call to the Database overload above, so this call does
        // nothing destructive.
        super.onUpgrade(db, oldVersion, newVersion);
        L.d("MyGreenDaoDbHelper", "----" + oldVersion + "---先前和更新之后的版本---" + newVersion + "----");
        // Migration runs only when the version goes up; an equal or lower version skips it.
        if (oldVersion < newVersion) {
            L.d("MyGreenDaoDbHelper", "进行数据库升级 " + Thread.currentThread().getName());
            // The callbacks only log. A failure is reported through onFailedLog and not thrown, so
            // onUpgrade still returns normally.
            new GreenDaoCompatibleUpdateHelper().setCallBack(new GreenDaoCompatibleUpdateHelper.GreenDaoCompatibleUpdateCallBack() {
                @Override
                public void onFinalSuccess() {
                    L.d("MyGreenDaoDbHelper", "进行数据库升级 ===> " + "成功");
                }

                @Override
                public void onFailedLog(String log) {
                    L.d("MyGreenDaoDbHelper", "升级失败日志 ===> " + log);
                }
            }).compatibleUpdate(db, NotificationInfoDao.class, AppCacheModelDao.class,AppCacheVersionDao.class
                                , MulteLanguageConfigDao.class, TrashWhiteListInfoDao.class,WhiteListModelDao.class, WhiteListVersionDao.class
                                , AppWhiteListModelDao.class, AppWhiteListVersionDao.class, NotificationCleanAppDao.class, NotificationCleanKeyDao.class,
                    AdsGarbageVersionDao.class, AdsGarbageModelDao.class);
            // Logged as soon as compatibleUpdate returns, whichever callback ran.
            L.d("MyGreenDaoDbHelper update", "进行数据库升级--完成");
        }
    }
}
