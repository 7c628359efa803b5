/*
 * Keeps the ad-garbage path rows and their single version record in the greenDAO database. Every
 * method works through the session of the shared DaoManager, which the constructor fetches once.
 * insertAppCache upserts by path: checkPathGetId finds any existing row's id, which is copied onto
 * the model before insertOrReplace, so the same path never gets a second row. listCacheType
 * bypasses the query builder with raw SQL to read distinct cache types. When no version row
 * exists, getAdsGarbageVersion returns a new AdsGarbageVersion built from -1.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import android.database.Cursor;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.AdsGarbageModelDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdsGarbageModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdsGarbageVersion;

import java.util.ArrayList;
import java.util.List;

public class AdsGarbageDaoHelper {

    /**
     * The column name comes from the generated Properties, so it follows a column rename, but the
     * table name is a fixed string.
     */
    private static final String SQL_DISTINCT_ENAME = "SELECT DISTINCT "
            + AdsGarbageModelDao.Properties.CacheType.columnName + " FROM ADS_GARBAGE_MODEL";

    private DaoManager daoManager;

    public AdsGarbageDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    public boolean checkPath(String path) {
        List<AdsGarbageModel> list = daoManager.getDaoSession().queryBuilder(AdsGarbageModel.class).where(AdsGarbageModelDao.Properties.Path.eq(path)).list();
        // True means the path is not stored yet; a query with no match gives an empty list and so
        // true.
        return list.size() == 0;
    }

    public long checkPathGetId(String path) {
        List<AdsGarbageModel> list = daoManager.getDaoSession().queryBuilder(AdsGarbageModel.class).where(AdsGarbageModelDao.Properties.Path.eq(path)).list();
        // -1 is the "not stored" marker; if several rows share the path, only the first row's id
        // is returned.
        return list.size() == 0 ? -1L : list.get(0).getId();
    }

    public void clearAllAppCache() {
        // runInTx wraps the bulk delete in one transaction, and no rows are loaded into memory
        // first.
        daoManager.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                daoManager.getDaoSession().deleteAll(AdsGarbageModel.class);
            }
        });
    }

    public boolean delete(List<AdsGarbageModel> models) {
        // A null or empty list is skipped, and the method returns true either way.
        if (models != null && !models.isEmpty()) {
            daoManager.getDaoSession().getAdsGarbageModelDao().deleteInTx(models);
        }
        return true;
    }

    public void deleteALL() {
        // Unlike clearAllAppCache, this loads every row into memory and then deletes them through
        // delete in one transaction.
        List<AdsGarbageModel> models = daoManager.getDaoSession().queryBuilder(AdsGarbageModel.class).list();
        delete(models);
    }

    public AdsGarbageVersion getAdsGarbageVersion() {
        List<AdsGarbageVersion> list = daoManager.getDaoSession().queryBuilder(AdsGarbageVersion.class).list();
        if (list == null) {
            return new AdsGarbageVersion((long) -1);
        }
        // Both the null case and the empty case return a fresh placeholder that is not stored, so
        // callers never get null.
        return list.size() == 0 ? new AdsGarbageVersion((long) -1) : list.get(0);
    }

    public boolean insertAdsGarbageVersion(AdsGarbageVersion adsGarbageVersion) {
        return daoManager.getDaoSession().getAdsGarbageVersionDao().insert(adsGarbageVersion) != -1;
    }

    public boolean insertAppCache(AdsGarbageModel adsGarbageModel) {
        // For example, if "/x" is already stored with id 7, the model gets id 7 and
        // insertOrReplace overwrites row 7 instead of adding a row.
        long id = checkPathGetId(adsGarbageModel.getPath());
        if (id == -1) {
            return daoManager.getDaoSession().getAdsGarbageModelDao().insert(adsGarbageModel) != -1;
        } else {
            adsGarbageModel.setId(id);
            return daoManager.getDaoSession().getAdsGarbageModelDao().insertOrReplace(adsGarbageModel) != -1;
        }
    }

    public List<String> listCacheType() {
        List<String> list = new ArrayList<String>();
        // The cursor is closed in finally, so it is released even if reading a column throws.
        Cursor cursor = daoManager.getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_ENAME, null);
        try {
            // moveToFirst is false on an empty table, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<AdsGarbageModel> queryAllAppCache() {
        List<AdsGarbageModel> list = daoManager.getDaoSession().queryBuilder(AdsGarbageModel.class).list();
        return list;
    }

    public List<AdsGarbageModel> queryAppCacheByCacheType(String cacheType) {
        List<AdsGarbageModel> list = daoManager.getDaoSession().queryBuilder(AdsGarbageModel.class).where(AdsGarbageModelDao.Properties.CacheType.eq(cacheType)).list();
        return list;
    }

    public long queryAppCacheCount() {
        // Counts in SQL without loading any rows.
        return daoManager.getDaoSession().queryBuilder(AdsGarbageModel.class).count();
    }

    public void updateAdsGarbageModel(AdsGarbageModel adsGarbageModel) {
        // update matches on the model's key, so the model must already carry the id of a stored
        // row.
        daoManager.getDaoSession().getAdsGarbageModelDao().update(adsGarbageModel);
    }

    public void updateAdsGarbageVersion(AdsGarbageVersion adsGarbageVersion) {
        daoManager.getDaoSession().getAdsGarbageVersionDao().update(adsGarbageVersion);
    }
}
