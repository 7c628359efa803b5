/*
 * Keeps a local database of per-package cache file paths and localized display names for each
 * cache type, and refreshes both from the server at most once every 24 hours.
 * checkAndUpdatePathConfig checks a saved timestamp, then updatePathConfig merges all language
 * texts, falling back to a bundled asset when neither the server nor the database has any, and
 * then runs syncAdsGarbageConfig. That sync reads the stored library version. With no record (-1)
 * it clears the tables, loads the bundled library asset and asks the server for version 0.
 * Otherwise it asks for the stored version. The chosen library is expanded into one row per path
 * and the version record is inserted or updated, while the timestamp is written only when the
 * server request succeeds. Readers call getCacheTypes and getCacheModelsByType.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.belmenix.android.language.LocalManageUtil;
import com.syvitia.common.DeviceUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.AdsGarbageDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.MulteLanguageDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdsGarbageModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdsGarbageVersion;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.MulteLanguageConfig;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.AdsGarbageConfigModel;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdsGarbageHelper {

    /**
     * Both DAO helpers live on the singleton, so every caller and every background callback shares
     * the same two instances.
     */
    AdsGarbageDaoHelper adsGarbageDaoHelper = new AdsGarbageDaoHelper();
    MulteLanguageDaoHelper multeLanguageDaoHelper = new MulteLanguageDaoHelper();

    private AdsGarbageHelper() {}

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and the
     * JVM's class initialization makes that creation happen once.
     */
    public static AdsGarbageHelper getInstance() {
        return AdsGarbageHelper.LazyHolder.instance;
    }

    private static class LazyHolder{
        private static final AdsGarbageHelper instance = new AdsGarbageHelper();
    }


    /**
     * The cache types are the package keys that saveAdsGarbageLibrary stores through setCacheType.
     */
    public List<String> getCacheTypes(){
        return adsGarbageDaoHelper.listCacheType();
    }

    /**
     * Every model of the type gets the same display name, looked up for the app's current
     * language.
     */
    public List<AdsGarbageModel> getCacheModelsByType(String cacheType){
        String select_language = LocalManageUtil.getInstance().getLanguage();
        String path_prefix = DeviceUtil.getExternalStoragePath();
        String cacheTypeName = multeLanguageDaoHelper.queryByMulteLanguageKey(select_language,cacheType);
        List<AdsGarbageModel> adsGarbageModels = adsGarbageDaoHelper.queryAppCacheByCacheType(cacheType);
        for (AdsGarbageModel c: adsGarbageModels) {
            File f = new File(c.getPath());
            // Paths that do not exist as stored are treated as relative to external storage, so a
            // stored path P becomes the storage path string followed directly by P.
            if(!f.exists()){
                c.setPath(path_prefix+c.getPath());
            }
            c.setCacheTypeName(cacheTypeName);
        }
        return adsGarbageModels;
    }


    /**
     * Synchronized so concurrent callers run the time check one at a time, but the update itself
     * finishes asynchronously.
     */
    public synchronized void checkAndUpdatePathConfig(){
        // The saved string is written by onConfigUpdateResult as a formatted time.
        long last_update_path_config_time = TimeUtil.parseTime(SPHelper.getInstance().getString("last_update_ads_garbage_path_config_time", ""));
        // Now is formatted and parsed again so both sides have the precision of the stored string.
        // The limit is 86,400,000 ms: a last update at 10:00 followed by a check at 09:59 the next
        // day gives 86,340,000, so nothing is fetched.
        if(TimeUtil.parseTime(TimeUtil.formatTime(System.currentTimeMillis()))- last_update_path_config_time >= 24 * 60 *60 * 1000){
            updatePathConfig();
        }else{
            L.log("AdsGarbageHelper  getAppCachePathConfig cd时间未到 ");
        }
    }


    public void updatePathConfig() {
        DataManager.getInstance().getAllLangText()
                .map(multeLanguageResponse  ->{
                    ArrayMap<String, ArrayMap<String, String>> multeLanguageConfig = multeLanguageResponse.data;
                    // The bundled asset is used only when the server sent no entries and the table
                    // is empty. Otherwise the server data, even an empty map, is merged.
                    if(multeLanguageConfig.size() == 0 && multeLanguageDaoHelper.queryMulteLanguageCount() == 0){
                        multeLanguageConfig = loadLocalLanguageConfig();
                    }
                    saveMulteLanguageConfig(multeLanguageConfig);
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .subscribe((result) ->{
                    L.log("AdsGarbageHelper  getMulteLanguageConfig  result :"+result);
                    // The library sync starts after the language step on both success and error,
                    // so cache type names are stored before paths load.
                    syncAdsGarbageConfig();
                },(err) ->{
                    // Any failure in the request or the save lands here, and the bundled texts are
                    // loaded only if the table is still empty.
                    if(multeLanguageDaoHelper.queryMulteLanguageCount() == 0){
                        ArrayMap<String, ArrayMap<String, String>> localLanguageConfig = loadLocalLanguageConfig();
                        saveMulteLanguageConfig(localLanguageConfig);
                    }
                    syncAdsGarbageConfig();
                    L.log("AdsGarbageHelper  getMulteLanguageConfig  err:"+err.getMessage());
                });
    }

    /**
     * Reads the whole asset into memory, decodes it as UTF-8 and parses it as language to (key to
     * text). It returns null on any failure.
     */
    private ArrayMap<String, ArrayMap<String, String>> loadLocalLanguageConfig() {
        try (InputStream open = BaseApp.getInstance().getContext().getAssets().open("app_cache_type_language_config.json")) {
            ByteArrayOutputStream str = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read = 0;
            while((read = open.read(buffer)) != -1){
                str.write(buffer,0,read);
            }
            ArrayMap<String,ArrayMap<String,String>> localLanguageConfig = JSON.parseObject( str.toString("UTF-8"),new TypeReference<ArrayMap<String,ArrayMap<String,String>>>(){});
            L.log("AdsGarbageHelper  getLocalMulteLanguageConfig : "+localLanguageConfig.toString());
            return localLanguageConfig;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void syncAdsGarbageConfig() {
        //获取当前的语言
        L.log("AdsGarbageHelper  getSelectLanguage ： "+LocalManageUtil.getInstance().getLanguage());
        // The version object is read once on the calling thread and passed through the chain.
        // saveAdsGarbageLibrary later mutates it and writes it back.
        final AdsGarbageVersion adsGarbageVersion = adsGarbageDaoHelper.getAdsGarbageVersion();
        // The source emits a single model and never completes, and map then starts the server
        // request.
        Observable.create((ObservableOnSubscribe<AdsGarbageConfigModel>) emitter ->
                emitAdsGarbageConfig(adsGarbageVersion, emitter)
        ).map(adsGarbageConfigModel -> fetchAdsGarbageConfig(adsGarbageVersion, adsGarbageConfigModel))
                .subscribeOn(Schedulers.io())
                .subscribe(AdsGarbageHelper::onSyncSuccess,AdsGarbageHelper::onSyncError);
    }

    private void emitAdsGarbageConfig(AdsGarbageVersion adsGarbageVersion, ObservableEmitter<AdsGarbageConfigModel> emitter) {
        long version = adsGarbageVersion.getVersion();
        //如果查询不到 版本记录，就清除本地数据库的数据
        if(version == -1){
            if(adsGarbageDaoHelper.listCacheType().size() > 0){
                adsGarbageDaoHelper.deleteALL();
            }
        }
        AdsGarbageConfigModel adsGarbageConfigModel = null;
        if(version == -1){
            adsGarbageConfigModel = loadLocalAdsGarbageConfig();
            // loacl_version = -1 marks a model that came from the asset, and its version field
            // keeps the asset's own version.
            adsGarbageConfigModel.loacl_version = version;
        }else{
            // With a stored version, only that number is carried forward and no library is
            // attached.
            adsGarbageConfigModel = new AdsGarbageConfigModel();
            adsGarbageConfigModel.version = version;
        }
        emitter.onNext(adsGarbageConfigModel);
    }

    private Boolean fetchAdsGarbageConfig( AdsGarbageVersion adsGarbageVersion ,AdsGarbageConfigModel adsGarbageConfigModel) {
        // A bundled model requests version 0 and anything else requests the stored version: no
        // record gives 0, a stored 12 gives 12.
        long update_version = adsGarbageConfigModel.loacl_version == -1? 0:adsGarbageConfigModel.version;
        // This inner request is subscribed here without its own scheduler, and the true returned
        // below does not reflect its outcome.
        DataManager.getInstance().updateAdsGarbage(update_version)
                .map(appCacheConfigResponse -> {
                    AdsGarbageConfigModel adsGarbageConfig = appCacheConfigResponse.data;
                    // When the server reports it is already latest, only the first-run case stores
                    // something: the asset library. An existing install keeps its rows.
                    if(adsGarbageConfig.is_latest){
                        if(adsGarbageConfigModel.loacl_version == -1){
                            //加载本地 缓存路径配置表
                            L.log("AdsGarbageHelper  已是最新版本 直接导入本地json文件");
                            saveAdsGarbageLibrary(adsGarbageConfigModel,adsGarbageVersion);
                        }
                        return false;
                    }else{
                        L.log("AdsGarbageHelper  服务端有更新版本 更新本地数据库 version "+adsGarbageConfig.version);
                        // The server's library rows are inserted, and the stored version becomes
                        // the server's version.
                        saveAdsGarbageLibrary(adsGarbageConfig,adsGarbageVersion);
                        return true;
                    }
                })
                .subscribe(AdsGarbageHelper::onConfigUpdateResult,(err) ->{
                    // If the request fails on first run, the bundled library is still installed so
                    // the table is not left empty.
                    if(adsGarbageConfigModel.loacl_version == -1){
                        L.log("AdsGarbageHelper  已是最新版本 直接导入本地json文件");
                        saveAdsGarbageLibrary(adsGarbageConfigModel,adsGarbageVersion);
                    }
                    L.log("AdsGarbageHelper  getAppCacheConfig  err:"+err.getMessage());
        });
        return true;
    }


    private void saveMulteLanguageConfig(ArrayMap<String,ArrayMap<String,String>> multeLanguageConfig) {
        String select_language = LocalManageUtil.getInstance().getLanguage();
        // For each language and each key, a row is inserted only when the database has no usable
        // value, so existing texts are never overwritten.
        for (Map.Entry<String, ArrayMap<String, String>> languageEntry : multeLanguageConfig.entrySet()) {
            String language = languageEntry.getKey();
            for (Map.Entry<String, String> value : languageEntry.getValue().entrySet()) {
                String key = value.getKey();
                String mulLanguage = multeLanguageDaoHelper.queryByMulteLanguageKey(language,key);
                if(isEmptyOrUnknown(mulLanguage)){
                    MulteLanguageConfig log = new MulteLanguageConfig();
                    log.setLanguage(language);
                    log.setKey(key);
                    log.setValue(value.getValue());
                    multeLanguageDaoHelper.insertMulteLanguage(log);
                }
            }
        }
    }

    private boolean isEmptyOrUnknown(String multeLanguage) {
        // A lookup result of "unknow" counts as missing, so that key gets inserted from the new
        // config.
        if(TextUtils.isEmpty(multeLanguage) || multeLanguage.equals("unknow")){
            return true;
        }else {
            return false;
        }
    }

    private static void onSyncSuccess(Boolean hasChanged){
    }

    private static void onSyncError(Throwable err){
    }

    /**
     * The only place the cooldown timestamp is saved. It runs after a successful server response,
     * whether or not data changed.
     */
    private static void onConfigUpdateResult(Boolean hasChanged){
        L.log(hasChanged? "AdsGarbageHelper  getAppCacheConfig 有新版本更新成功":"AdsGarbageHelper getAppCacheConfig 已是最新版本");
        SPHelper.getInstance().putString("last_update_ads_garbage_path_config_time", TimeUtil.formatTime(System.currentTimeMillis()));
    }



    /**
     * Flattens package to (type to paths) into one row per path. For example
     * {"pkgA":{"log":["a","b"]}} yields two rows with cache type pkgA and type log.
     */
    private void saveAdsGarbageLibrary(AdsGarbageConfigModel configModel ,AdsGarbageVersion adsGarbageVersion) {
        ArrayMap<String, ArrayMap<String, List<String>>> library = configModel.library;
        for (Map.Entry<String,ArrayMap<String,List<String>>> entry: library.entrySet()) {
            String pkg = entry.getKey();
            L.log("AdsGarbageHelper pkg  >> "+pkg);
            ArrayMap<String, List<String>> pkgDataPathConfig = entry.getValue();
            for (Map.Entry<String, List<String>> typePathConfig : pkgDataPathConfig.entrySet()) {
                String adsGarbageType = typePathConfig.getKey();
                List<String> paths = typePathConfig.getValue();
                for (String path:paths) {
                    AdsGarbageModel adsGarbageModel = new AdsGarbageModel();
                    adsGarbageModel.setCacheType(pkg);
                    adsGarbageModel.setAdsGarbageType(adsGarbageType);
                    adsGarbageModel.setPath(path);
                    L.log("AdsGarbageHelper getAdGarbage  >> "+adsGarbageModel.toDataString());
                    adsGarbageDaoHelper.insertAppCache(adsGarbageModel);
                }
            }
        }
        // A version of -1 on the passed object means no record was stored yet, so it is inserted.
        // Otherwise the existing record is updated.
        if(adsGarbageVersion.getVersion() == -1){
            adsGarbageVersion.setVersion(configModel.version);
            adsGarbageDaoHelper.insertAdsGarbageVersion(adsGarbageVersion);
        }else{
            adsGarbageVersion.setVersion(configModel.version);
            adsGarbageDaoHelper.updateAdsGarbageVersion(adsGarbageVersion);
        }
        L.log("AdsGarbageHelper  配置更新完成");
    }


    /**
     * Reads the asset chunk by chunk, converting each chunk with the platform default charset. It
     * returns null on any failure.
     */
    public AdsGarbageConfigModel loadLocalAdsGarbageConfig() {
        try (InputStream open = BaseApp.getInstance().getContext().getAssets().open("ads_garbage_library.json")) {
            L.log("AdsGarbageHelper   getLocalAdsGarbageConfig 加载本地缓存配置: start");
            StringBuffer str = new StringBuffer();
            byte[] buffer = new byte[4096];
            int read = 0;
            while((read = open.read(buffer)) != -1){
                str.append(new String(buffer,0,read));
            }
            AdsGarbageConfigModel adsGarbageConfigModel = new AdsGarbageConfigModel();
            JSONObject jsonObject = new JSONObject(str.toString());
            adsGarbageConfigModel.is_latest = jsonObject.getBoolean("is_latest");
            adsGarbageConfigModel.version = jsonObject.getLong("version");
            // The library subtree is serialized again so fastjson can map it into the nested typed
            // ArrayMaps.
            adsGarbageConfigModel.library = JSON.parseObject( jsonObject.getJSONObject("library").toString(),new TypeReference<ArrayMap<String, ArrayMap<String, List<String>>>>(){});
            L.log("AdsGarbageHelper   getLocalAdsGarbageConfig 加载本地缓存配置: end  version = "+adsGarbageConfigModel.version);
            return adsGarbageConfigModel;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
