/*
 * Keeps a whitelist of paths as WhiteListModel rows plus a single WhiteListVersion record, both
 * through the shared DaoManager session. Lookups match on exact path. insertWhiteList uses
 * checkPathGetId to turn an insert into an overwrite when the path is already present. Each
 * instance takes DaoManager's instance when it is created.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.WhiteListModelDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.WhiteListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.WhiteListVersion;

import java.util.ArrayList;
import java.util.List;

public class WhiteListDaoHelper {

    private DaoManager daoManager = DaoManager.getInstance();


    /**
     * True only when at least one row has exactly this path; a null list also yields false.
     */
    public boolean checkInWhiteList(String path) {
        List<WhiteListModel> list = daoManager.getDaoSession().queryBuilder(WhiteListModel.class)
                .where(WhiteListModelDao.Properties.Path.eq(path))
                .list();
        if (list == null) {
            return false;
        } else if (list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 when no row matches, otherwise the id of the first matching row. insertWhiteList
     * relies on that sentinel.
     */
    public long checkPathGetId(String path) {
        List<WhiteListModel> list = daoManager.getDaoSession().queryBuilder(WhiteListModel.class)
                .where(WhiteListModelDao.Properties.Path.eq(path))
                .list();
        if (list.size() == 0) {
            return -1;
        }
        return list.get(0).getId();
    }


    /******************************************************
     *  WhiteList CRUD
     **************************************************/

    public List<WhiteListModel> getWhiteList() {
        List<WhiteListModel> list = daoManager.getDaoSession().queryBuilder(WhiteListModel.class)
                .list();
        return list;
    }

    /**
     * An empty table yields a new WhiteListVersion(-1L) that is not saved; otherwise the first
     * stored row is returned.
     */
    public WhiteListVersion getWhiteListVersion() {
        List<WhiteListVersion> list = daoManager.getDaoSession().queryBuilder(WhiteListVersion.class)
                .list();
        if (list == null) {
            return new WhiteListVersion(-1L);
        } else if (list.size() == 0) {
            return new WhiteListVersion(-1L);
        }
        return list.get(0);
    }

    /**
     * Counts with SQL COUNT instead of loading rows.
     */
    public long queryWhiteListCount() {
        return daoManager.getDaoSession().queryBuilder(WhiteListModel.class).count();
    }

    /**
     * Flattens every row to its path, in query order.
     */
    public List<String> queryAllWhiteList() {
        List<String> result = new ArrayList<>();
        List<WhiteListModel> list = daoManager.getDaoSession().queryBuilder(WhiteListModel.class).list();
        for (WhiteListModel m : list) {
            result.add(m.getPath());
        }
        return result;
    }

    /**
     * Upsert keyed on path. With a stored path at id 5, setId(5) makes insertOrReplace overwrite
     * row 5, so a path never gains a second row through this method.
     */
    public boolean insertWhiteList(WhiteListModel whiteListModel) {
        long id = checkPathGetId(whiteListModel.getPath());
        //根据get->create, else update!-覆盖方式
        if (id == -1) {
            long uid = daoManager.getDaoSession().getWhiteListModelDao().insert(whiteListModel);
            return uid == -1L ? false : true;
        }
        // Copying the stored id onto the caller's object is what turns insertOrReplace into an
        // update of that row.
        whiteListModel.setId(id);
        long uid = daoManager.getDaoSession().getWhiteListModelDao().insertOrReplace(whiteListModel);
        return uid == -1L ? false : true;
    }

    /**
     * Plain insert. Later changes go through updateWhiteListVersion, which needs an entity that
     * already has its key.
     */
    public boolean insertWhiteListVersion(WhiteListVersion whiteListVersion) {
        long uid = daoManager.getDaoSession().getWhiteListVersionDao().insert(whiteListVersion);
        return uid == -1 ? false : true;
    }

    public void updateWhiteListVersion(WhiteListVersion whiteListVersion) {
        daoManager.getDaoSession().getWhiteListVersionDao().update(whiteListVersion);
    }
}
