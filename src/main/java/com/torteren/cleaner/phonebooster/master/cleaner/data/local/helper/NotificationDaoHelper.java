/*
 * Stores captured notifications as NotificationInfo rows, where the IsOld flag splits new entries
 * from ones already marked as seen. The per-package views first run raw SQL to get package names
 * in order, then fetch one row per package with queryNoteByPkg. Deleting rows also deletes the
 * icon file whose path each row holds, and setUpMsgIsOld flips every row to old. All access goes
 * through the DaoManager singleton's session.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.NotificationInfoDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationInfo;
import com.pelrivik.android.base.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotificationDaoHelper {

    /**
     * Yields each package that has old rows once, sorted by Time descending.
     */
    private static final String SQL_DISTINCT = "SELECT DISTINCT "
            + NotificationInfoDao.Properties.PackageName.columnName
            + " FROM NOTIFICATION_INFO WHERE " + NotificationInfoDao.Properties.IsOld.columnName + " = 1"
            + " ORDER BY " + NotificationInfoDao.Properties.Time.columnName + " DESC";

    /**
     * Groups new rows by package and sorts the groups by their latest Time, e.g. A at times 5 and
     * 9 and B at 7 give A (9) before B (7).
     */
    private static final String SQL_DISTINCT_NEWS = "SELECT "
            + NotificationInfoDao.Properties.PackageName.columnName
            + " FROM NOTIFICATION_INFO WHERE " + NotificationInfoDao.Properties.IsOld.columnName + " = 0"
            + " GROUP BY " + NotificationInfoDao.Properties.PackageName.columnName
            + " ORDER BY MAX(" + NotificationInfoDao.Properties.Time.columnName + ") DESC";

    private DaoManager daoManager;

    public NotificationDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    /**
     * No ordering is applied, so the query does not fix which of several matching rows comes back;
     * null means no row matched.
     */
    private NotificationInfo queryNoteByPkg(String pkn, boolean isOld) {
        List<NotificationInfo> list = daoManager.getDaoSession()
                .queryBuilder(NotificationInfo.class)
                .where(NotificationInfoDao.Properties.PackageName.eq(pkn),
                        NotificationInfoDao.Properties.IsOld.eq(isOld))
                .list();

        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    private void updateNotificationInfo(NotificationInfo notificationInfo) {
        daoManager.getDaoSession().getNotificationInfoDao().update(notificationInfo);
    }

    public void clearAllNote() {
        // Clears every row in one transaction; icon files on disk are left in place here.
        daoManager.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                daoManager.getDaoSession().deleteAll(NotificationInfo.class);
            }
        });

    }

    public boolean delete(List<NotificationInfo> infos) {
        // Null or empty input is treated as done and touches neither files nor the database.
        if (infos == null || infos.isEmpty()) {
            return true;
        }
        for (NotificationInfo n : infos) {
            // Each icon file is removed before its row; File.delete reports failure by returning
            // false, and that result is ignored.
            if (!TextUtils.isEmpty(n.getIcon())) {
                File f = new File(n.getIcon());
                try {
                    f.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // All rows are removed in a single transaction, and the method reports true whatever
        // happened to the files.
        daoManager.getDaoSession().getNotificationInfoDao().deleteInTx(infos);
        return true;
    }

    /**
     * Returns false only when no row has this id; otherwise the icon file and the row are both
     * deleted.
     */
    public boolean deleteOneById(Long id) {
        List<NotificationInfo> list = daoManager.getDaoSession()
                .queryBuilder(NotificationInfo.class)
                .where(NotificationInfoDao.Properties.Id.eq(id))
                .list();
        if (list != null && list.size() > 0) {
            NotificationInfo info = list.get(0);
            if (!TextUtils.isEmpty(info.getIcon())) {
                File f = new File(info.getIcon());
                try {
                    f.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            daoManager.getDaoSession().delete(info);
            return true;
        }
        return false;
    }

    /**
     * Gives one representative old row per package, in the order of SQL_DISTINCT.
     */
    public List<NotificationInfo> distinctList() {
        final ArrayList<String> pkgList = new ArrayList<>();
        List<NotificationInfo> infos = new ArrayList<>();
        Cursor cursor = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    pkgList.add(cursor.getString(0));
                    L.d("note distinct >>> " + cursor.getString(0));
                }
                while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even if reading a row throws, before the per-package lookups
            // run.
            cursor.close();
        }

        // Each package costs one more query, so n packages make n plus one queries.
        for (String pkg : pkgList) {
            infos.add(queryNoteByPkg(pkg, true));
        }

        return infos;
    }

    /**
     * Same as distinctList but for new rows, so the package with the latest new notification comes
     * first.
     */
    public List<NotificationInfo> distinctNews() {
        final ArrayList<String> pkgList = new ArrayList<>();
        List<NotificationInfo> infos = new ArrayList<>();
        Cursor cursor = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_NEWS, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    pkgList.add(cursor.getString(0));
                    L.d("note distinct >>> " + cursor.getString(0));
                }
                while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        for (String pkg : pkgList) {
            infos.add(queryNoteByPkg(pkg, false));
        }

        L.d("note distinct infos.size >>> " + infos.size());

        return infos;
    }

    /**
     * Gives only the package names of new rows; any error is printed and the names read so far are
     * returned.
     */
    public List<String> distinctNewsPkg() {
        ArrayList<String> pkgList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_NEWS, null);
            if (cursor.moveToFirst()) {
                do {
                    pkgList.add(cursor.getString(0));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor stays null if rawQuery itself throws, hence the check before closing.
            if (cursor != null) {
                cursor.close();
            }
        }
        return pkgList;
    }

    public boolean hasMsg() {
        long count = daoManager.getDaoSession().queryBuilder(NotificationInfo.class).count();
        return count > 0;
    }

    /**
     * True when at least one row still has IsOld false.
     */
    public boolean hasNewMsg() {
        long count = daoManager.getDaoSession().queryBuilder(NotificationInfo.class)
                .where(NotificationInfoDao.Properties.IsOld.eq(false))
                .count();
        return count > 0;
    }

    public boolean insertLocalApp(NotificationInfo notificationInfo) {
        // A returned row id of -1 is taken as failure.
        long num = daoManager.getDaoSession().getNotificationInfoDao().insert(notificationInfo);
        if (-1 != num) {
            return true;
        }
        return false;
    }

    public long queryAllCount() {
        return daoManager.getDaoSession().queryBuilder(NotificationInfo.class)
                .count();
    }

    /**
     * Highest id first, which lists the latest inserted rows first.
     */
    public List<NotificationInfo> queryAllNote() {
        return daoManager.getDaoSession().queryBuilder(NotificationInfo.class)
                .orderDesc(NotificationInfoDao.Properties.Id)
                .list();
    }

    public long queryNewCount() {
        return daoManager.getDaoSession().queryBuilder(NotificationInfo.class)
                .where(NotificationInfoDao.Properties.IsOld.eq(false))
                .count();
    }

    /**
     * Gives the row with the highest id among those with the given flag, or null if there are
     * none.
     */
    public NotificationInfo queryNewInfo(boolean isOld) {
        List<NotificationInfo> list = daoManager.getDaoSession().queryBuilder(NotificationInfo.class)
                .where(NotificationInfoDao.Properties.IsOld.eq(isOld))
                .orderDesc(NotificationInfoDao.Properties.Id)
                .limit(1)
                .list();

        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Counts old and new rows of the package together.
     */
    public long queryNoteCountByPkg(String pkg) {
        return daoManager.getDaoSession()
                .queryBuilder(NotificationInfo.class)
                .where(NotificationInfoDao.Properties.PackageName.eq(pkg))
                .count();
    }

    public long queryNoteCountByPkg(String pkg, boolean isOld) {
        return daoManager.getDaoSession()
                .queryBuilder(NotificationInfo.class)
                .where(NotificationInfoDao.Properties.PackageName.eq(pkg),
                        NotificationInfoDao.Properties.IsOld.eq(isOld))
                .count();
    }

    /**
     * Sorted newest Time first.
     */
    public List<NotificationInfo> queryNotesByPkg(String pkg, boolean isOld) {
        return daoManager.getDaoSession()
                .queryBuilder(NotificationInfo.class)
                .where(NotificationInfoDao.Properties.PackageName.eq(pkg),
                        NotificationInfoDao.Properties.IsOld.eq(isOld))
                .orderDesc(NotificationInfoDao.Properties.Time)
                .list();
    }

    /**
     * Returns once the subscription is made; each row is flagged old and written back with its own
     * update, not in one transaction.
     */
    public void setUpMsgIsOld() {
        daoManager.getDaoSession()
                .queryBuilder(NotificationInfo.class).rx().list()
                .subscribe(infos -> {
                    for (NotificationInfo info : infos) {
                        info.setIsOld(true);
                        updateNotificationInfo(info);
                    }
                }, error -> {
                    // A failure is only logged, so some rows may stay new.
                    L.d("setUpMsgIsOld error >>> " + error.toString());
                });
    }
}
