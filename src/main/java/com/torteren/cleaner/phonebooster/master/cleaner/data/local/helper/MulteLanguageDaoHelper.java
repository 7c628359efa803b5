/*
 * Looks up localized strings stored as rows keyed by language and key, through the shared
 * DaoManager session. Inserts are plain, so duplicate language and key pairs can coexist. The
 * single-value lookup then takes the first matching row.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper;

import com.torteren.cleaner.phonebooster.master.cleaner.data.local.MulteLanguageConfigDao;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.MulteLanguageConfig;

import java.util.List;

public class MulteLanguageDaoHelper {

    private DaoManager daoManager;

    public MulteLanguageDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    public boolean insertMulteLanguage(MulteLanguageConfig multeLanguageConfig) {
        // Nothing checks for an existing language and key pair before inserting.
        return daoManager.getDaoSession().getMulteLanguageConfigDao().insert(multeLanguageConfig) != -1;
    }

    public List<MulteLanguageConfig> queryByLanguage(String language) {
        List<MulteLanguageConfig> list = daoManager.getDaoSession().queryBuilder(MulteLanguageConfig.class).where(MulteLanguageConfigDao.Properties.Language.eq(language)).list();
        return list;
    }

    public String queryByMulteLanguageKey(String language, String key) {
        // Both conditions must match, because where joins them with AND.
        List<MulteLanguageConfig> list = daoManager.getDaoSession().queryBuilder(MulteLanguageConfig.class).where(MulteLanguageConfigDao.Properties.Language.eq(language),
                MulteLanguageConfigDao.Properties.Key.eq(key)).list();
        if (list.size() > 0) {
            return list.get(0).getValue();
        }
        // With no match, the fixed string "unknow" is returned instead of null, so callers can't
        // tell it from a stored value with the same text.
        return "unknow";
    }

    public long queryMulteLanguageCount() {
        return daoManager.getDaoSession().queryBuilder(MulteLanguageConfig.class).count();
    }
}
