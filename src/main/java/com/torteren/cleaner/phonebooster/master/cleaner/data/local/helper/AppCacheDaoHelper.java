/*
 * Stores per-app cache path rows and one cache version record through the shared DaoManager
 * session. The constructor fetches the DaoManager, and each method queries or writes through its
 * session. insertAppCache upserts by path: checkPathGetId looks up the existing id, and that id is
 * set on the model so insertOrReplace overwrites the row instead of adding one. queryAppCacheByPkg
 * detaches all cached entities before it queries, so callers get newly built objects. When no
 * version row exists, getAppCacheVersion returns a new AppCacheVersion built from -1.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.AppCacheModelDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheVersion;

import java.util.List;

public class AppCacheDaoHelper {

    private DaoManager daoManager;

    public AppCacheDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    public boolean checkPath(String path) {
        List<AppCacheModel> list = daoManager.getDaoSession().queryBuilder(AppCacheModel.class).where(AppCacheModelDao.Properties.Path.eq(path)).list();
        // An empty result means the path is not stored yet, so true means "new path".
        return list.size() == 0;
    }

    public long checkPathGetId(String path) {
        List<AppCacheModel> list = daoManager.getDaoSession().queryBuilder(AppCacheModel.class).where(AppCacheModelDao.Properties.Path.eq(path)).list();
        // Returns -1 when no row matches, and the first row's id when more than one does.
        return list.size() == 0 ? -1L : list.get(0).getId();
    }

    public void clearAllAppCache() {
        // Deletes every row inside one transaction without loading them.
        daoManager.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                daoManager.getDaoSession().deleteAll(AppCacheModel.class);
            }
        });
    }

    public boolean delete(List<AppCacheModel> models) {
        // Null and empty lists are ignored, and the result is true in every case.
        if (models != null && !models.isEmpty()) {
            daoManager.getDaoSession().getAppCacheModelDao().deleteInTx(models);
        }
        return true;
    }

    public AppCacheVersion getAppCacheVersion() {
        List<AppCacheVersion> list = daoManager.getDaoSession().queryBuilder(AppCacheVersion.class).list();
        if (list == null) {
            return new AppCacheVersion((long) -1);
        }
        // The placeholder is not saved, so a later insertAppCacheVersion is needed to store a
        // version.
        return list.size() == 0 ? new AppCacheVersion((long) -1) : list.get(0);
    }

    public boolean insertAppCache(AppCacheModel appCacheModel) {
        long id = checkPathGetId(appCacheModel.getPath());
        if (id == -1) {
            // A path with no stored row is inserted plainly; a -1 return counts as failure.
            return daoManager.getDaoSession().getAppCacheModelDao().insert(appCacheModel) != -1;
        } else {
            // Copying the found id makes insertOrReplace hit the existing row. For example, if the
            // path is at id 3, row 3 is replaced.
            appCacheModel.setId(id);
            return daoManager.getDaoSession().getAppCacheModelDao().insertOrReplace(appCacheModel) != -1;
        }
    }

    public boolean insertAppCacheVersion(AppCacheVersion appCacheVersion) {
        return daoManager.getDaoSession().getAppCacheVersionDao().insert(appCacheVersion) != -1;
    }

    public List<AppCacheModel> queryAllAppCache() {
        List<AppCacheModel> list = daoManager.getDaoSession().queryBuilder(AppCacheModel.class).list();
        return list;
    }

    public List<AppCacheModel> queryAppCacheByPkg(String pkg) {
        // fresh rows each time: getAppCacheModels puts the storage root in front of their paths
        daoManager.getDaoSession().getAppCacheModelDao().detachAll();
        List<AppCacheModel> list = daoManager.getDaoSession().queryBuilder(AppCacheModel.class).where(AppCacheModelDao.Properties.PackageName.eq(pkg)).list();
        return list;
    }

    public long queryAppCacheCount() {
        // Counted in SQL, so no rows are loaded.
        return daoManager.getDaoSession().queryBuilder(AppCacheModel.class).count();
    }

    public void updateAppCacheModel(AppCacheModel appCacheModel) {
        // update needs the model's id to match a stored row.
        daoManager.getDaoSession().getAppCacheModelDao().update(appCacheModel);
    }

    public void updateAppCacheVersion(AppCacheVersion appCacheVersion) {
        daoManager.getDaoSession().getAppCacheVersionDao().update(appCacheVersion);
    }
}
