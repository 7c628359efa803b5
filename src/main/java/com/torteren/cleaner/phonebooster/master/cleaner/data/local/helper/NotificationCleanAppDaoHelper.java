/*
 * Wraps greenDAO access to the NotificationCleanApp table, looked up and removed by package name.
 * Each call asks the DaoManager singleton for its current session and DAO, so this helper keeps no
 * rows itself. Writes go through insert-or-replace, a package lookup returns its first match or
 * null, and removal by package runs one bulk SQL delete.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import android.content.Context;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.NotificationCleanAppDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationCleanApp;
import com.pelrivik.android.base.BaseApp;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;

public class NotificationCleanAppDaoHelper {

    private DaoManager daoManager;
    private Context context;

    public NotificationCleanAppDaoHelper(Context context) {
        // A null context falls back to the application-wide context from BaseApp, so the stored
        // field is never null.
        if (context == null) {
            context = BaseApp.getInstance().getContext();
        }
        daoManager = DaoManager.getInstance();
        this.context = context;
    }

    private NotificationCleanAppDao getNotificationCleanAppDao() {
        return daoManager.getDaoSession().getNotificationCleanAppDao();
    }

    public void delete(NotificationCleanApp notificationCleanApp) {
        getNotificationCleanAppDao().delete(notificationCleanApp);
    }

    public void insert(NotificationCleanApp notificationCleanApp) {
        // insertOrReplace overwrites any row that has the same primary key instead of failing.
        getNotificationCleanAppDao().insertOrReplace(notificationCleanApp);
    }

    public List<NotificationCleanApp> loadAll() {
        return getNotificationCleanAppDao().loadAll();
    }

    /**
     * The Observable emits the whole table as one list.
     */
    public Observable<List<NotificationCleanApp>> observableQueryNotifiedApp() {
        return getNotificationCleanAppDao().queryBuilder()
                .rx()
                .list();
    }

    /**
     * Only the first matching row is returned, and null when the package has no row.
     */
    public NotificationCleanApp query(String packageName) {
        List<NotificationCleanApp> list = getNotificationCleanAppDao().queryBuilder()
                .where(NotificationCleanAppDao.Properties.PackageName.eq(packageName))
                .list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    public void remove(String pkgName) {
        WhereCondition cond = NotificationCleanAppDao.Properties.PackageName.eq(pkgName);
        // The delete runs in SQL without detaching cached entities, so NotificationCleanApp
        // objects already loaded in the session can still be handed out after their rows are gone.
        getNotificationCleanAppDao().queryBuilder()
                .where(cond)
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
