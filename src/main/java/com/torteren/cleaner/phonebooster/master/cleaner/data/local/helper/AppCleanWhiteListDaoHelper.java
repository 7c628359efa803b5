/*
 * Keeps the app white list as one row per package name, plus a single version record, through the
 * shared DaoManager session. insertWhiteList upserts by package name: checkPathGetId looks up the
 * row with that package name, and if one exists its id goes onto the model before insertOrReplace.
 * queryAllWhiteList reduces every row to its package name, while getWhiteList returns the full
 * rows. When no version row exists, getWhiteListVersion returns a new AppWhiteListVersion built
 * from -1.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.AppWhiteListModelDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppWhiteListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppWhiteListVersion;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.WhiteListModel;

import java.util.ArrayList;
import java.util.List;

public class AppCleanWhiteListDaoHelper {
    private DaoManager daoManager;

    public AppCleanWhiteListDaoHelper(){
        daoManager= DaoManager.getInstance();
    }

    public long checkPathGetId(String path) {
        // The argument is compared against the package-name column, not a file path.
        List<AppWhiteListModel> list = daoManager.getDaoSession().queryBuilder(AppWhiteListModel.class).where(AppWhiteListModelDao.Properties.Pkg_name.eq(path)).list();
        // -1 means the package is not listed; with duplicates, the first row's id wins.
        return list.size() == 0 ? -1L : list.get(0).getId();
    }


    public List<AppWhiteListModel> getWhiteList(){
        List<AppWhiteListModel> list = daoManager.getDaoSession().queryBuilder(AppWhiteListModel.class).list();
        return list;
    }

    public AppWhiteListVersion getWhiteListVersion() {
        List<AppWhiteListVersion> list = daoManager.getDaoSession().queryBuilder(AppWhiteListVersion.class).list();
        if (list == null) {
            return new AppWhiteListVersion((long) -1);
        }
        // Both the null case and the empty case return an unsaved placeholder, never null.
        return list.size() == 0 ? new AppWhiteListVersion((long) -1) : list.get(0);
    }

    public boolean insertWhiteList(AppWhiteListModel models) {
        // For example, if "com.a" is stored with id 5, the model takes id 5 and replaces that row,
        // so one package keeps one row.
        long id = checkPathGetId(models.getPkg_name());
        if (id == -1) {
            return daoManager.getDaoSession().getAppWhiteListModelDao().insert(models) != -1;
        } else {
            models.setId(id);
            return daoManager.getDaoSession().getAppWhiteListModelDao().insertOrReplace(models) != -1;
        }
    }

    public boolean insertWhiteListVersion(AppWhiteListVersion appWhiteListVersion) {
        return daoManager.getDaoSession().getAppWhiteListVersionDao().insert(appWhiteListVersion) != -1;
    }

    public List<String> queryAllWhiteList() {

        // Package names are copied in query order, so an empty table gives an empty list.
        List<String> Namelist = new ArrayList<String>();

        List<AppWhiteListModel> list = daoManager.getDaoSession().queryBuilder(AppWhiteListModel.class).list();
        for (AppWhiteListModel appWhiteListModel : list)
        {
            Namelist.add(appWhiteListModel.getPkg_name());
        }


        return Namelist;
    }

    public long queryWhiteListCount() {
        // Counts rows in SQL without loading them.
        return daoManager.getDaoSession().queryBuilder(AppWhiteListModel.class).count();
    }

    public void updateWhiteListVersion(AppWhiteListVersion appWhiteListVersion) {
        daoManager.getDaoSession().getAppWhiteListVersionDao().update(appWhiteListVersion);
    }
}
