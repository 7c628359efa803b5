/*
 * Gives access to the NotificationCleanKey table through the DaoManager singleton's session, with
 * rows matched on their Key property. Reads return lists, an Observable, the first match or a row
 * count. Writes insert or replace, delete one entity, or bulk-delete by key.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.NotificationCleanKeyDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationCleanKey;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;

public class NotificationCleanKeyDaoHelper {

    private DaoManager daoManager;

    public NotificationCleanKeyDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    private NotificationCleanKeyDao getNotificationCleanKeyDao() {
        return daoManager.getDaoSession().getNotificationCleanKeyDao();
    }

    public void delete(NotificationCleanKey notificationCleanKey) {
        getNotificationCleanKeyDao().delete(notificationCleanKey);
    }

    /**
     * Returns the row id that greenDAO reports for the inserted or replaced entity.
     */
    public long insert(NotificationCleanKey notificationCleanKey) {
        return getNotificationCleanKeyDao().insertOrReplace(notificationCleanKey);
    }

    public List<NotificationCleanKey> loadAll() {
        return getNotificationCleanKeyDao().loadAll();
    }

    public Observable<List<NotificationCleanKey>> observableQuery() {
        return getNotificationCleanKeyDao().queryBuilder()
                .rx()
                .list();
    }

    /**
     * Gives the first row whose Key equals the argument, or null if none match.
     */
    public NotificationCleanKey query(String key) {
        List<NotificationCleanKey> list = getNotificationCleanKeyDao()
                .queryBuilder()
                .where(NotificationCleanKeyDao.Properties.Key.eq(key))
                .list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    public long queryCount() {
        // Counts through the session's generic query builder, not the typed DAO, but it reads the
        // same table.
        return daoManager.getDaoSession().queryBuilder(NotificationCleanKey.class)
                .count();
    }

    public void remove(String key) {
        WhereCondition cond = NotificationCleanKeyDao.Properties.Key.eq(key);
        // This bulk delete leaves matching entities in the session cache, so earlier loaded
        // objects may outlive their rows.
        getNotificationCleanKeyDao().queryBuilder()
                .where(cond)
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
