/*
 * Keeps a user's trash whitelist as TrashWhiteListInfo rows in greenDAO, behind one shared
 * instance. The add methods copy fields from scan results or from a file, and the query methods
 * read the rows back as lists or as path-keyed maps. Most add methods first look up an existing
 * row by path plus package (addFile uses path plus trash type) and reuse it, so an existing entry
 * is refreshed rather than added again. The addNewByPathList methods insert new rows in one
 * transaction without any lookup. Every DAO and query builder comes from the shared DaoManager
 * session at call time.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import android.text.TextUtils;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.TrashWhiteListInfoDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.IntelligentInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashWhiteListInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrasjChildDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class TrashWhiteListInfoDaoHelper {

    /**
     * Volatile so that another thread in the double-checked getInstance never sees a half-built
     * instance.
     */
    private static volatile TrashWhiteListInfoDaoHelper singleton        = null;
    /**
     * Captured once at construction; getDao and the query methods ask it for the current session
     * on each call.
     */
    private                 DaoManager                  mDaoManager     = DaoManager.getInstance();

    private TrashWhiteListInfoDaoHelper() {

    }

    /**
     * The null check outside the lock keeps later calls lock-free, and the second check inside
     * stops two racing first callers from each creating an instance.
     */
    public static TrashWhiteListInfoDaoHelper getInstance() {
        if (singleton == null) {
            synchronized (TrashWhiteListInfoDaoHelper.class) {
                if (singleton == null) {
                    singleton = new TrashWhiteListInfoDaoHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * Fetched fresh on every call rather than cached, so it follows whatever session DaoManager
     * currently holds.
     */
    private TrashWhiteListInfoDao getDao() {
        return mDaoManager.getDaoSession().getTrashWhiteListInfoDao();
    }

    /**
     * insertOrReplace lets the add methods pass in an entity returned by query and overwrite that
     * row by its key instead of adding a duplicate.
     */
    public void insert(TrashWhiteListInfo whiteListInfo) {
        getDao().insertOrReplace(whiteListInfo);
    }

    /**
     * This is a plain transactional insert with no replace, so callers must pass entities that are
     * not yet stored.
     */
    public void insertTx(List<TrashWhiteListInfo> whiteListInfos) {
        getDao().insertInTx(whiteListInfos);
    }

    public void delete(TrashWhiteListInfo whiteListInfo) {
        getDao().delete(whiteListInfo);
    }

    /**
     * Upsert keyed on path and package, with null matching null as built in query. cacheType is
     * not set here, so a reused row keeps its previous cacheType.
     */
    public void add(IntelligentInfo item) {
        TrashWhiteListInfo exist = query(item.getPath(), item.getPackageName());
        if (exist == null) {
            exist = new TrashWhiteListInfo();
        }
        exist.setName(item.getName());
        exist.setPath(item.getPath());
        exist.setPackageName(item.getPackageName());
        exist.setTrashType(item.getTrashType());
        exist.setTimestamp(System.currentTimeMillis());

        getInstance().insert(exist);
    }

    /**
     * Same upsert as the other add overloads, but it also copies cacheType.
     */
    public void add(TrasjChildDetails item) {
        TrashWhiteListInfo exist = query(item.getPath(), item.getPackageName());
        if (exist == null) {
            exist = new TrashWhiteListInfo();
        }
        // isEmpty is true for both null and "", and either case falls back to the item name.
        if (TextUtils.isEmpty(item.getCacheTypeName())) {
            exist.setName(item.getName());
        } else {
            exist.setName(item.getCacheTypeName());
        }
        exist.setCacheType(item.getCacheType());
        exist.setPath(item.getPath());
        exist.setPackageName(item.getPackageName());
        exist.setTrashType(item.getTrashType());
        exist.setTimestamp(System.currentTimeMillis());

        getInstance().insert(exist);
    }

    /**
     * The lookup uses the path field directly while the stored value comes from getPath().
     */
    public void add(TrashChild item) {
        TrashWhiteListInfo exist = query(item.path, item.getPackageName());
        if (exist == null) {
            exist = new TrashWhiteListInfo();
        }
        exist.setName(item.getName());
        exist.setPath(item.getPath());
        exist.setPackageName(item.getPackageName());
        exist.setTrashType(item.getTrashType());
        exist.setTimestamp(System.currentTimeMillis());

        getInstance().insert(exist);
    }

    /**
     * Only paths that exist on disk at call time are recorded. The lookup key is path plus trash
     * type because file entries have no package.
     */
    public void addFile(String path, int trashType) {
        File file = new File(path);
        // A missing file returns with no write and no signal to the caller.
        if (!file.exists()) {
            return;
        }
        TrashWhiteListInfo exist = query(path, trashType);
        if (exist == null) {
            exist = new TrashWhiteListInfo();
        }
        exist.setName(file.getName());
        exist.setPath(path);
        // Cleared explicitly so that a reused row that once had a package is now stored as a
        // package-less file entry.
        exist.setPackageName(null);
        exist.setTrashType(trashType);
        exist.setTimestamp(System.currentTimeMillis());
        getInstance().insert(exist);
    }

    /**
     * Creates one new row per path, all sharing the item's name, package, trash type and
     * cacheType. Existing rows are not checked, so a path that is already listed gains a second
     * row.
     */
    public void addNewByPathList(TrashChild item, List<String> pathList) {
        List<TrashWhiteListInfo> trashWhiteListInfoList = new ArrayList<>();
        // Read once before the loop, so every row in the batch gets the same timestamp.
        long currentTime = System.currentTimeMillis();
        for (String path : pathList) {
            TrashWhiteListInfo whiteListInfo = new TrashWhiteListInfo();
            whiteListInfo.setName(item.getName());
            whiteListInfo.setPath(path);
            whiteListInfo.setPackageName(item.getPackageName());
            whiteListInfo.setTrashType(item.getTrashType());
            whiteListInfo.setCacheType(item.getCacheType());
            whiteListInfo.setTimestamp(currentTime);
            trashWhiteListInfoList.add(whiteListInfo);
        }
        // An empty pathList reaches insertInTx with an empty list.
        getInstance().insertTx(trashWhiteListInfoList);
    }

    /**
     * Same batch insert as addNewByPathList, but the fields come from an IntelligentInfo.
     */
    public void addNewByPathListInDepth(IntelligentInfo item, List<String> pathList) {
        List<TrashWhiteListInfo> trashWhiteListInfoList = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        for (String path : pathList) {
            TrashWhiteListInfo whiteListInfo = new TrashWhiteListInfo();
            whiteListInfo.setName(item.getName());
            whiteListInfo.setPath(path);
            whiteListInfo.setPackageName(item.getPackageName());
            whiteListInfo.setTrashType(item.getTrashType());
            whiteListInfo.setCacheType(item.getCacheType());
            whiteListInfo.setTimestamp(currentTime);
            trashWhiteListInfoList.add(whiteListInfo);
        }
        getInstance().insertTx(trashWhiteListInfoList);
    }

    /**
     * True when at least one row has exactly this package name; the timestamp ordering does not
     * affect the result.
     */
    public boolean containByPackageName(String packageName) {
        List<TrashWhiteListInfo> find = mDaoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class)
                .where(TrashWhiteListInfoDao.Properties.PackageName.eq(packageName))
                .orderDesc(TrashWhiteListInfoDao.Properties.Timestamp)
                .list();
        return find != null && find.size() > 0;
    }

    /**
     * Counts by loading every row into memory and taking the list size.
     */
    public int count() {
        List<TrashWhiteListInfo> trashWhiteListInfoList = queryAll();
        return trashWhiteListInfoList == null ? 0 : trashWhiteListInfoList.size();
    }

    /**
     * Deletes in SQL without detaching entities, so any copy already loaded into the session's
     * identity scope stays attached.
     */
    public void remove(long id) {
        getDao().queryBuilder()
                .where(TrashWhiteListInfoDao.Properties.Id.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void removeAllByCacheType(String cacheType, int trashType) {
        getDao().queryBuilder()
                .where(TrashWhiteListInfoDao.Properties.CacheType.eq(cacheType), TrashWhiteListInfoDao.Properties.TrashType.eq(trashType))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes every row matching the pair, so duplicates made by the batch inserts are removed
     * together.
     */
    public void remove(String path, String packageName) {
        WhereCondition pathCondition;
        // SQL "= NULL" never matches, so a null argument becomes IS NULL to reach rows stored with
        // a null path, as addFile stores for package.
        if (path == null) {
            pathCondition = TrashWhiteListInfoDao.Properties.Path.isNull();
        } else {
            pathCondition = TrashWhiteListInfoDao.Properties.Path.eq(path);
        }
        WhereCondition pkgCondition;
        if (packageName == null) {
            pkgCondition = TrashWhiteListInfoDao.Properties.PackageName.isNull();
        } else {
            pkgCondition = TrashWhiteListInfoDao.Properties.PackageName.eq(packageName);
        }
        getDao().queryBuilder()
                .where(pathCondition, pkgCondition)
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Uses the same null handling as remove(path, packageName). It returns the first match or
     * null, and with no ORDER BY the choice among duplicates is left to the database.
     */
    public TrashWhiteListInfo query(String path, String packageName) {
        WhereCondition pathCondition;
        if (path == null) {
            pathCondition = TrashWhiteListInfoDao.Properties.Path.isNull();
        } else {
            pathCondition = TrashWhiteListInfoDao.Properties.Path.eq(path);
        }
        WhereCondition pkgCondition;
        if (packageName == null) {
            pkgCondition = TrashWhiteListInfoDao.Properties.PackageName.isNull();
        } else {
            pkgCondition = TrashWhiteListInfoDao.Properties.PackageName.eq(packageName);
        }
        List<TrashWhiteListInfo> trashWhiteListInfoList = getDao().queryBuilder()
                .where(pathCondition, pkgCondition)
                .list();
        // Reports empty results as null, which lets the add methods fall through to creating a new
        // entity.
        if (trashWhiteListInfoList == null || trashWhiteListInfoList.isEmpty()) {
            return null;
        }
        return trashWhiteListInfoList.get(0);
    }

    /**
     * Package is ignored here, so a row with any package name matches if its path and trash type
     * match.
     */
    public TrashWhiteListInfo query(String path, int trashType) {
        WhereCondition pathCondition;
        if (path == null) {
            pathCondition = TrashWhiteListInfoDao.Properties.Path.isNull();
        } else {
            pathCondition = TrashWhiteListInfoDao.Properties.Path.eq(path);
        }
        WhereCondition typeCondition = TrashWhiteListInfoDao.Properties.TrashType.eq(trashType);

        List<TrashWhiteListInfo> trashWhiteListInfoList = getDao().queryBuilder()
                .where(pathCondition, typeCondition)
                .list();
        if (trashWhiteListInfoList == null || trashWhiteListInfoList.isEmpty()) {
            return null;
        }
        return trashWhiteListInfoList.get(0);
    }

    /**
     * Returns rows of one trash type, newest first by timestamp.
     */
    public List<TrashWhiteListInfo> query(int type) {
        return mDaoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class)
                .where(TrashWhiteListInfoDao.Properties.TrashType.eq(type))
                .orderDesc(TrashWhiteListInfoDao.Properties.Timestamp)
                .list();
    }

    /**
     * Passing a null packageName builds an eq(null) condition, not IS NULL.
     */
    public List<TrashWhiteListInfo> query(int trashType, String packageName) {
        return mDaoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class)
                .where(TrashWhiteListInfoDao.Properties.TrashType.eq(trashType),
                        TrashWhiteListInfoDao.Properties.PackageName.eq(packageName))
                .orderDesc(TrashWhiteListInfoDao.Properties.Timestamp)
                .list();
    }

    /**
     * Returns every row, newest first.
     */
    public List<TrashWhiteListInfo> queryAll() {
        return mDaoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class)
                .orderDesc(TrashWhiteListInfoDao.Properties.Timestamp)
                .list();
    }

    // Entries whose trash type is one of the file-based types
    public List<TrashWhiteListInfo> queryAllFileType() {
        return mDaoManager.getDaoSession().queryBuilder(TrashWhiteListInfo.class)
                .whereOr(TrashWhiteListInfoDao.Properties.TrashType.eq(6),
                        TrashWhiteListInfoDao.Properties.TrashType.eq(9),
                        TrashWhiteListInfoDao.Properties.TrashType.eq(10),
                        TrashWhiteListInfoDao.Properties.TrashType.eq(8),
                        TrashWhiteListInfoDao.Properties.TrashType.eq(4))
                .orderDesc(TrashWhiteListInfoDao.Properties.Timestamp)
                .list();
    }

    /**
     * Null makes the overload below take the branch that reads all type-1 rows.
     */
    public Map<String, TrashWhiteListInfo> getCacheInfoMap() {
        return getCacheInfoMap(null);
    }

    /**
     * Builds a map from path to entry for trash type 1, filtered by package only when pkgName is
     * non-empty.
     */
    public Map<String, TrashWhiteListInfo> getCacheInfoMap(String pkgName) {
        List<TrashWhiteListInfo> whiteListInfoList;
        if (TextUtils.isEmpty(pkgName)) {
            whiteListInfoList = query(1);
        } else {
            whiteListInfoList = query(1, pkgName);
        }
        Map<String, TrashWhiteListInfo> whiteListInfoMap = new HashMap<>();
        // Rows come newest first and put overwrites, so for a duplicated path the oldest row wins.
        // Timestamps 200 then 100 for the same path leave the 100 row in the map.
        for (TrashWhiteListInfo whiteListInfo : whiteListInfoList) {
            whiteListInfoMap.put(whiteListInfo.getPath(), whiteListInfo);
        }
        return whiteListInfoMap;
    }

    public Map<String, TrashWhiteListInfo> getAdInfoMap() {
        return getAdInfoMap(null);
    }

    /**
     * Works like getCacheInfoMap but reads trash type 33.
     */
    public Map<String, TrashWhiteListInfo> getAdInfoMap(String pkgName) {
        List<TrashWhiteListInfo> whiteListInfoList;
        if (TextUtils.isEmpty(pkgName)) {
            whiteListInfoList = query(33);
        } else {
            whiteListInfoList = query(33, pkgName);
        }
        Map<String, TrashWhiteListInfo> whiteListInfoMap = new HashMap<>();
        for (TrashWhiteListInfo whiteListInfo : whiteListInfoList) {
            whiteListInfoMap.put(whiteListInfo.getPath(), whiteListInfo);
        }
        return whiteListInfoMap;
    }

    /**
     * Reads type 4 with no package filter. Duplicate paths resolve to the oldest row, as in
     * getCacheInfoMap.
     */
    public Map<String, TrashWhiteListInfo> getApkInfoMap() {
        List<TrashWhiteListInfo> whiteListInfoList = query(4);
        Map<String, TrashWhiteListInfo> whiteListInfoMap = new HashMap<>();
        for (TrashWhiteListInfo whiteListInfo : whiteListInfoList) {
            whiteListInfoMap.put(whiteListInfo.getPath(), whiteListInfo);
        }
        return whiteListInfoMap;
    }

    /**
     * Path-keyed map over the five types read by queryAllFileType; a path stored under two of
     * those types keeps only one entry.
     */
    public Map<String, TrashWhiteListInfo> getAllFileTypeInfoMap() {
        List<TrashWhiteListInfo> whiteListInfoList = queryAllFileType();
        Map<String, TrashWhiteListInfo> whiteListInfoMap = new HashMap<>();
        for (TrashWhiteListInfo whiteListInfo : whiteListInfoList) {
            whiteListInfoMap.put(whiteListInfo.getPath(), whiteListInfo);
        }
        return whiteListInfoMap;
    }
}
