/*
 * Keeps per-app cache path rules for cleaning, drawn from three sources: a bundled SQLite asset, a
 * local DAO table, and a server library that falls back to bundled JSON. The constructor copies
 * the asset database into place once, then creates the helpers. fetchRemoteConfig stores language
 * texts first and then calls loadAppCacheConfig, which compares the local version with the server
 * and writes library rows and the version when needed. updateConfigIfDue runs that chain at most
 * once a week, timed by a stamp that onAppCacheConfigResult writes. getAppCacheModels merges DAO
 * rows with asset-database paths, which are cached in pathCache.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.belmenix.android.language.LocalManageUtil;
import com.syvitia.common.DeviceUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.AppCacheDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.MulteLanguageDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheTrashConfigModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheVersion;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.MulteLanguageConfig;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppCachePathHelper {
    /**
     * Maps a package name to its paths from pathDbHelper. Only non-empty results are stored, so a
     * package with no paths is queried again on every call.
     */
    private Map<String, List<String>> pathCache;
    /**
     * Reads the bundled path database that initDatabase copies into the app's database directory.
     */
    private LieBaoAppCachePathDbHelper pathDbHelper;
    /**
     * Reads and writes cache rows and the single stored library version.
     */
    AppCacheDaoHelper appCacheDaoHelper;
    /**
     * Stores translated cache-type names keyed by (language, key).
     */
    MulteLanguageDaoHelper languageDaoHelper;

    /**
     * Package names kept as keys with empty values, so only key membership carries information.
     */
    private static final Map<String, String> protectedPackages = new HashMap<>();
    static {
        protectedPackages.put("com.whatsapp", "");
        protectedPackages.put("com.twitter.android", "");
        protectedPackages.put("com.spotify.music", "");
        protectedPackages.put("com.snapchat.android", "");
        protectedPackages.put("com.picsart.studio", "");
        protectedPackages.put("com.lenovo.anyshare.gps", "");
        protectedPackages.put("com.kiloo.subwaysurf", "");
        protectedPackages.put("com.instagram.android", "");
        protectedPackages.put("com.google.android.videos", "");
        protectedPackages.put("com.google.android.play.games", "");
        protectedPackages.put("com.google.android.music", "");
        protectedPackages.put("com.google.android.apps.translate", "");
        protectedPackages.put("com.google.android.apps.tachyon", "");
        protectedPackages.put("com.google.android.apps.photos", "");
        protectedPackages.put("com.google.android.apps.docs", "");
        protectedPackages.put("com.facebook.orca", "");
        protectedPackages.put("com.facebook.mlite", "");
        protectedPackages.put("com.facebook.lite", "");
        protectedPackages.put("com.facebook.katana", "");
        protectedPackages.put("com.android.settings", "");
        protectedPackages.put("com.android.mms", "");
        protectedPackages.put("io.faceapp", "");
        protectedPackages.put("com.ubercab", "");
        protectedPackages.put("com.snaptube.premium", "");
        protectedPackages.put("com.sec.android.gallery3d", "");
        protectedPackages.put("com.sec.android.app.voicenote", "");
        protectedPackages.put("com.sec.android.app.shealth", "");
        protectedPackages.put("com.sec.android.app.sbrowser", "");
        protectedPackages.put("com.sec.android.app.popupcalculator", "");
        protectedPackages.put("com.samsung.android.voc", "");
        protectedPackages.put("com.vkontakte.android", "");
    }

    /**
     * initDatabase runs first so the copied database file is in place before the path database
     * helper is created.
     */
    private AppCachePathHelper() {
        pathCache = new HashMap<>();
        initDatabase();

        pathDbHelper = new LieBaoAppCachePathDbHelper(BaseApp.getInstance().getContext());
        appCacheDaoHelper = new AppCacheDaoHelper();
        languageDaoHelper = new MulteLanguageDaoHelper();
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation runs the constructor exactly once.
     */
    private static class LazyHolder {
        private static final AppCachePathHelper INSTANCE = new AppCachePathHelper();
    }

    public static AppCachePathHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Returns true only when the server reports newer data, which is then saved. When the server
     * says is_latest and loacl_version is -1 (no stored version, so emitConfig loaded the bundled
     * asset), the bundled model is saved. Example: no local data and a server reply with is_latest
     * true, so the asset rows are imported and false is returned.
     */
    private Boolean onConfigResponse(AppCacheTrashConfigModel localModel, AppCacheVersion localVersion, String lang, ResponseModel<AppCacheTrashConfigModel> resp) {
        AppCacheTrashConfigModel remoteConfig = resp.data;
        if (remoteConfig.is_latest) {
            // 服务器版本一致 本地也没数据
            if (localModel.loacl_version == -1) {
                L.log("AppCachePathHelper  已是最新版本 直接导入本地json文件");
                saveAppCacheConfig(localModel, localVersion, lang);
            }
            return false;
        } else {
            L.log("AppCachePathHelper  服务端有更新版本 更新本地数据库 version " + remoteConfig.version);
            saveAppCacheConfig(remoteConfig, localVersion, lang);
            return true;
        }
    }

    /**
     * An empty server map only triggers the bundled JSON fallback while the language table is
     * empty. Otherwise the server map is used, even when empty, which inserts nothing. Always
     * returns true.
     */
    private Boolean handleLanguageResponse(ResponseModel<ArrayMap<String, ArrayMap<String, String>>> value) {
        ArrayMap<String, ArrayMap<String, String>> multeConfig = value.data;
        if (multeConfig.size() == 0 && languageDaoHelper.queryMulteLanguageCount() == 0) {
            ArrayMap<String, ArrayMap<String, String>> localMulteConfig = loadLocalLanguageConfig();
            saveLanguageConfig(localMulteConfig);
        } else {
            saveLanguageConfig(multeConfig);
        }
        return true;
    }

    /**
     * Chaining here means language texts are stored before the cache-config request starts.
     */
    private void onLanguageConfigLoaded(Boolean b) {
        L.log("AppCachePathHelper  getMulteLanguageConfig  result :" + b);
        loadAppCacheConfig();
    }

    /**
     * On a failed language request, seeds the table from the bundled JSON only if it is still
     * empty, then continues to the cache config anyway.
     */
    private void onLanguageConfigError(Throwable e) {
        if (languageDaoHelper.queryMulteLanguageCount() == 0) {
            ArrayMap<String, ArrayMap<String, String>> localMulteConfig = loadLocalLanguageConfig();
            saveLanguageConfig(localMulteConfig);
        }
        loadAppCacheConfig();
        L.log("AppCachePathHelper  getMulteLanguageConfig  err:" + e.getMessage());
    }

    /**
     * Consumer for the outer config pipeline; the real outcome is handled inside
     * requestAppCacheConfig.
     */
    private static void ignoreResult(Boolean b) {}

    /**
     * Runs only when the server request succeeds. An error leaves the stamp unchanged, so the next
     * updateConfigIfDue call tries again.
     */
    private static void onAppCacheConfigResult(Boolean b) {
        if (b) {
            L.log("AppCachePathHelper  getAppCacheConfig 有新版本更新成功");
        } else {
            L.log("AppCachePathHelper getAppCacheConfig 已是最新版本");
        }
        SPHelper.getInstance().putString("last_update_app_cache_path_config_time_2", TimeUtil.formatTime(System.currentTimeMillis()));
    }

    private static void logConfigError(Throwable e) {
        L.log("AppCachePathHelper  getAppCacheConfig  err:" + e.getMessage());
    }

    /**
     * Insert-only merge: a (language, key) pair is written only when the DAO returns the "unknow"
     * marker, so existing values are never overwritten. Example: {"en":{"k":"Text"}} adds one row
     * if en/k is absent and does nothing otherwise.
     */
    private void saveLanguageConfig(ArrayMap<String, ArrayMap<String, String>> multeConfig) {
        String lang = LocalManageUtil.getInstance().getLanguage();
        for (Map.Entry<String, ArrayMap<String, String>> multeConfigEntry : multeConfig.entrySet()) {
            String language = multeConfigEntry.getKey();
            for (Map.Entry<String, String> langEntry : multeConfigEntry.getValue().entrySet()) {
                String langResult = languageDaoHelper.queryByMulteLanguageKey(language, langEntry.getKey());
                if (langResult.equals("unknow")) {
                    MulteLanguageConfig conig = new MulteLanguageConfig();
                    conig.setLanguage(language);
                    conig.setKey(langEntry.getKey());
                    conig.setValue(langEntry.getValue());
                    languageDaoHelper.insertMulteLanguage(conig);
                }
            }
        }
    }

    /**
     * Overwrites the app's database file with the bundled asset when the stored db version is
     * below 8. The version is set to 8 only after a full copy and flush, so an exception leaves it
     * unchanged and the copy runs again on the next construction.
     */
    private void initDatabase() {
        FileOutputStream out = null;
        InputStream in = null;
        try {
            int appCacheDBVersion = SPHelper.getInstance().getInt("app_cache_db_version", 0);
            if (appCacheDBVersion < 8) {
                in = BaseApp.getInstance().getContext().getAssets().open(
                        "apppathes.db");// 获得数据库文件的输入流
                out = new FileOutputStream(BaseApp.getInstance().getContext().getDatabasePath("apppathes.db"));// 获得数据库文件的写入流
                byte[] buffer = new byte[1024];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count); // 写入数据库文件
                }
                out.flush();
                SPHelper.getInstance().putInt("app_cache_db_version", 8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Version -1 means nothing is stored yet. In that case the bundled JSON model is emitted,
     * tagged with loacl_version -1 so onConfigResponse knows to import it. Otherwise an empty
     * model carrying only the stored version is emitted, for the server to compare against.
     */
    private void emitConfig(AppCacheVersion localVersion, ObservableEmitter<AppCacheTrashConfigModel> emitter) {
        long version = localVersion.getVersion();
        AppCacheTrashConfigModel localModel;
        if (version == -1) {
            localModel = loadLocalAppCacheConfig();
            localModel.loacl_version = version;
        } else {
            localModel = new AppCacheTrashConfigModel();
            localModel.version = version;
        }
        emitter.onNext(localModel);
    }

    /**
     * Builds the local model and sends the request on an RxJava io thread.
     */
    private void loadAppCacheConfig() {
        String lang = LocalManageUtil.getInstance().getLanguage();
        L.log("AppCachePathHelper  getSelectLanguage ： " + lang);
        // Read once so both lambdas share the same object; saveAppCacheConfig later sets its
        // version and either inserts or updates it.
        final AppCacheVersion localVersion = appCacheDaoHelper.getAppCacheVersion();
        Observable.create((ObservableOnSubscribe<AppCacheTrashConfigModel>) emitter -> {
            emitConfig(localVersion, emitter);
        }).map(model -> {
            return requestAppCacheConfig(localVersion, lang, model);
        }).subscribeOn(Schedulers.io()).subscribe((Consumer<Boolean>) b -> {
            ignoreResult(b);
        });
    }

    /**
     * The library result is handled entirely in the inner subscription: onConfigResponse saves,
     * onAppCacheConfigResult stamps the time, and logConfigError logs. The returned true does not
     * reflect that outcome.
     */
    private Boolean requestAppCacheConfig(AppCacheVersion localVersion, String lang, AppCacheTrashConfigModel localModel) {
        DataManager.getInstance()
                .loadGarbageLibrary(localModel.version)
                .map(resp -> {
                    return onConfigResponse(localModel, localVersion, lang, resp);
                })
                .subscribe(b -> {
                    onAppCacheConfigResult(b);
                }, e -> {
                    logConfigError(e);
                });
        return true;
    }

    /**
     * Collects the whole asset as bytes and decodes them as UTF-8 in one step, so characters split
     * across 4096-byte reads stay intact. Returns null if reading or parsing throws.
     */
    private ArrayMap<String, ArrayMap<String, String>> loadLocalLanguageConfig() {
        try (InputStream jsonStream = BaseApp.getInstance().getContext().getAssets().open("app_cache_type_language_config.json")) {//输入流
            ByteArrayOutputStream jsonSB = new ByteArrayOutputStream();//json字符串容器
            int len = -1;
            byte[] buf = new byte[4096];
            while ((len = jsonStream.read(buf)) != -1) {
                jsonSB.write(buf, 0, len);
            }

            ArrayMap<String, ArrayMap<String, String>> multeLanguageConfig = JSON.parseObject(jsonSB.toString("UTF-8"),
                    new TypeReference<ArrayMap<String, ArrayMap<String, String>>>() {
                    });
            L.log("AppCachePathHelper  getLocalMulteLanguageConfig : " + multeLanguageConfig.toString());
            return multeLanguageConfig;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the bundled config. The org.json reader gets is_latest and version. The library
     * object is turned back into text and parsed with fastjson into package → cache type → path
     * list. Returns null on any exception.
     */
    public AppCacheTrashConfigModel loadLocalAppCacheConfig() {
        try (InputStream jsonStream = BaseApp.getInstance().getContext().getAssets().open("app_cache_config.json")) {//输入流
            L.log("AppCachePathHelper  getLocalAppCacheConfig 加载本地缓存配置: start");
            StringBuffer jsonSB = new StringBuffer();//json字符串容器
            int len = -1;
            byte[] buf = new byte[4096];
            while ((len = jsonStream.read(buf)) != -1) {
                jsonSB.append(new String(buf, 0, len));
            }

            AppCacheTrashConfigModel localConfig = new AppCacheTrashConfigModel();
            JSONObject json = new JSONObject(jsonSB.toString());
            localConfig.is_latest = json.getBoolean("is_latest");
            localConfig.version = json.getLong("version");
            localConfig.library = JSON.parseObject(json.getJSONObject("library").toString(),
                    new TypeReference<ArrayMap<String, ArrayMap<String, List<String>>>>(){
                    });
            L.log("AppCachePathHelper  getLocalAppCacheConfig 加载本地缓存配置: end  version = " + localConfig.version);
            return localConfig;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Flattens the library into one row per path. Example: {"pkg.a":{"cache":["/x","/y"]}} inserts
     * two rows for pkg.a with type "cache".
     */
    private void saveAppCacheConfig(AppCacheTrashConfigModel appCacheTrashConfigModel, AppCacheVersion localVersion, String lang) {
        // 实体化存数据库
        for (Map.Entry<String, ArrayMap<String, List<String>>> pathLibEntry : appCacheTrashConfigModel.library.entrySet()) {
            String pkg = pathLibEntry.getKey();
            L.log("AppCachePathHelper  pkg  >> " + pkg);
            for (Map.Entry<String, List<String>> pathTypeEntry : pathLibEntry.getValue().entrySet()) {
                String cacheType = pathTypeEntry.getKey();
                for (String path : pathTypeEntry.getValue()) {
                    AppCacheModel appCacheModel = new AppCacheModel();
                    appCacheModel.setPackageName(pkg);
                    appCacheModel.setCacheType(cacheType);
                    appCacheModel.setPath(path);
                    L.log("AppCachePathHelper  getAppCachePath  >> " + appCacheModel.toCacheString());
                    appCacheDaoHelper.insertAppCache(appCacheModel);
                }
            }
        }
        // A -1 version means no version row exists yet, so it is inserted; otherwise the existing
        // row is updated to the new version.
        if (localVersion.getVersion() == -1) {
            localVersion.setVersion(appCacheTrashConfigModel.version);
            appCacheDaoHelper.insertAppCacheVersion(localVersion);
        } else {
            localVersion.setVersion(appCacheTrashConfigModel.version);
            appCacheDaoHelper.updateAppCacheVersion(localVersion);
        }
    }

    /**
     * Returns null for an empty name or when no paths are found. Otherwise it returns a new list,
     * so callers can change it without touching pathCache.
     */
    public List<String> getCachePaths(String packageName) {
        List<String> lists = null;
        if(TextUtils.isEmpty(packageName)) {
            return lists;
        }
        lists = pathCache.get(packageName);
        if(lists == null) {
            lists = pathDbHelper.queryCachePaths(packageName);
            if(lists!=null && !lists.isEmpty()) {
                pathCache.put(packageName, lists);
            }
        }

        return lists == null ? null : new ArrayList<>(lists);
    }

    /**
     * Builds the result from DAO rows first, then adds asset-database paths that pass checkPath
     * and are not already present. Each entry gets a translated type name and a resolved path.
     */
    public List<AppCacheModel> getAppCacheModels(String packageName) {
        String sdPath = DeviceUtil.getExternalStoragePath();
        String lang = LocalManageUtil.getInstance().getLanguage();
        List<AppCacheModel> appCacheModels = appCacheDaoHelper.queryAppCacheByPkg(packageName);
        if(appCacheModels == null) {
            appCacheModels = new ArrayList<>();
        }
        Map<String, String> pathRecordMap = new HashMap<>();
        for(AppCacheModel appCache : appCacheModels) {
            // The display name comes from the language table for the current language and the
            // row's cache type.
            String langResult = languageDaoHelper.queryByMulteLanguageKey(lang, appCache.getCacheType());
            appCache.setCacheTypeName(langResult);
            L.log("AppCachePathHelper >> " + appCache.toCacheString());
            // A path that does not exist as given is treated as relative to external storage.
            // Example: "/data/x" missing becomes sdPath + "/data/x".
            File file = new File(appCache.getPath());
            if(!file.exists()) {
                appCache.setPath(sdPath + appCache.getPath());
            }
            // DAO rows with the same path are all kept and only logged; the map exists to filter
            // the second source.
            if(!pathRecordMap.containsKey(appCache.getPath())) {
                pathRecordMap.put(appCache.getPath(), null);
            } else {
                L.log("重复路径 appCache.getPath() >> " + appCache.getPath());
            }
        }
        List<String> cachePaths = getCachePaths(packageName);
        if(cachePaths == null) {
            cachePaths = new ArrayList<>();
        }
        for(String path : cachePaths) {
            // Paths that fail the DAO check are skipped.
            boolean inspectorPassed = appCacheDaoHelper.checkPath(path);
            if(!inspectorPassed) {
                continue;
            }
            AppCacheModel appCache = new AppCacheModel();
            appCache.setPackageName(packageName);
            // Paths from the asset database carry no type, so they share the Unknown_Cache key for
            // naming.
            appCache.setCacheType("Unknown_Cache");
            String langResult = languageDaoHelper.queryByMulteLanguageKey(lang, appCache.getCacheType());
            appCache.setCacheTypeName(langResult);
            appCache.setPath(path);
            File file = new File(appCache.getPath());
            if(!file.exists()) {
                appCache.setPath(sdPath + appCache.getPath());
            }
            // Added only if its resolved path was not already recorded.
            if(!pathRecordMap.containsKey(appCache.getPath())) {
                pathRecordMap.put(appCache.getPath(), null);
                appCacheModels.add(appCache);
            }
        }
        return appCacheModels;
    }

    /**
     * Entry point of the refresh chain, run on an io thread: language texts first, then cache
     * config via onLanguageConfigLoaded or onLanguageConfigError.
     */
    public void fetchRemoteConfig() {
        DataManager.getInstance()
                .getAllLangText().map(value -> {
                    return handleLanguageResponse(value);
                })
                .subscribeOn(Schedulers.io())
                .subscribe(b -> {
                    onLanguageConfigLoaded(b);
                }, e -> {
                    onLanguageConfigError(e);
                });
    }

    /**
     * Both times pass through formatTime/parseTime, so they are compared at the same precision.
     * The limit is 7*24*3600*1000 = 604,800,000 ms. Example: a last stamp three days old returns
     * early, while one eight days old starts fetchRemoteConfig.
     */
    public synchronized void updateConfigIfDue() {
        String lang = LocalManageUtil.getInstance().getLanguage();
        L.log("AppCachePathHelper  getSelectLanguage ： " + lang);
        String latestTime = SPHelper.getInstance().getString("last_update_app_cache_path_config_time_2", "");
        long timeMillis = TimeUtil.parseTime(latestTime);
        long curTimeMillis = TimeUtil.parseTime(TimeUtil.formatTime(System.currentTimeMillis()));
        long time = curTimeMillis - timeMillis;
        if (time < 7* 24 * 3600 * 1000L) { // 一周的冷却间隔
            L.log("AppCachePathHelper  getAppCachePathConfig cd时间未到 ");
            return;
        }
        fetchRemoteConfig();
    }
}
