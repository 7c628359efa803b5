/*
 * Keeps two locally stored allow-lists current: file paths prefixed with Constants.ROOT_PATH, and
 * app package names, each with a version row in its own DAO. For each list, the stored version is
 * read and a config is emitted on an io thread: the bundled asset json when nothing is stored yet,
 * otherwise just the stored version. That version is sent through DataManager. The response
 * handler imports either the server's newer list or, on a first run, the bundled list, and then
 * records the new version. On error, only a first run imports the bundled list. A date stamp saved
 * in SPHelper after a handled response lets syncWhiteListsIfDue skip a list until
 * TimeUtil.getCurrentDate returns a different value.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.AppCleanWhiteListDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.WhiteListDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppWhiteListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppWhiteListVersion;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.WhiteListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.WhiteListVersion;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.AppWhiteListConfig;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.WhiteListConfig;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class CleanWhiteListHelper {
    /**
     * Holds the path entries and their version row. Both the response handler and the error
     * handler of the path sync write through it.
     */
    WhiteListDaoHelper whiteListDao = new WhiteListDaoHelper();
    AppCleanWhiteListDaoHelper appWhiteListDao = new AppCleanWhiteListDaoHelper();

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static final CleanWhiteListHelper instance = new CleanWhiteListHelper();
    }

    private CleanWhiteListHelper() {
    }

    public static CleanWhiteListHelper getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Returns true as soon as the request is subscribed, so the outer pipeline's boolean carries
     * no result. The outcome arrives later in onAppSyncComplete or onAppWhiteListError.
     */
    private Boolean syncAppWhiteList(AppWhiteListVersion whiteListVersion, AppWhiteListConfig config) {
        DataManager.getInstance().getAppWhiteListConfig(config.version).map(responseModel -> onAppWhiteListResponse(config, whiteListVersion, responseModel)).subscribe(aBoolean -> onAppSyncComplete(aBoolean), error -> onAppWhiteListError(config, whiteListVersion, error));
        return true;
    }

    /**
     * Same flow as syncAppWhiteList, but for the path list; results go to onSyncComplete or
     * onWhiteListError.
     */
    private Boolean syncWhiteList(WhiteListVersion whiteListVersion, WhiteListConfig config) {
        DataManager.getInstance().getWhiteListConfig(config.version).map(responseModel -> onWhiteListResponse(config, whiteListVersion, responseModel)).subscribe(aBoolean -> onSyncComplete(aBoolean), error -> onWhiteListError(config, whiteListVersion, error));
        return true;
    }

    /**
     * Runs inside map, so an exception thrown by the DAO is routed to onAppWhiteListError. If the
     * server reports the sent version as latest, false is returned. In that case the bundled list
     * is imported only when config came from the asset (loacl_version −1), e.g. stored −1 with
     * asset version 3 stores the asset list and version 3. Otherwise the server's list and version
     * are stored and true is returned.
     */
    private Boolean onAppWhiteListResponse(AppWhiteListConfig config, AppWhiteListVersion whiteListVersion, ResponseModel<AppWhiteListConfig> responseModel) {
        AppWhiteListConfig data = responseModel.data;
        if (data.is_latest) {
            if (config.loacl_version == -1L) {
                L.log("CleanWhiteListHelper syncAppWhiteList  已是最新版本 直接导入本地json文件");
                updateAppWhiteListData(config, whiteListVersion);
            }

            return false;
        }
        L.log("CleanWhiteListHelper syncAppWhiteList  服务端有更新版本 更新本地数据库 version " + data.version);
        updateAppWhiteListData(data, whiteListVersion);
        return true;
    }

    /**
     * Same decision as onAppWhiteListResponse, applied to the path list and its DAO.
     */
    private Boolean onWhiteListResponse(WhiteListConfig config, WhiteListVersion whiteListVersion, ResponseModel<WhiteListConfig> responseModel) {
        WhiteListConfig data = responseModel.data;
        if (data.is_latest) {
            if (config.loacl_version == -1L) {
                L.log("CleanWhiteListHelper syncWhiteList  已是最新版本 直接导入本地json文件");
                updateWhiteListData(config, whiteListVersion);
            }

            return false;
        }
        L.log("CleanWhiteListHelper syncWhiteList  服务端有更新版本 更新本地数据库 version " + data.version);
        updateWhiteListData(data, whiteListVersion);
        return true;
    }

    /**
     * On a first run, the asset config carries both the list and its version, and it is tagged
     * loacl_version −1 so the response and error handlers know to import it. Otherwise the emitted
     * config holds only the stored version, which is all the server request uses.
     */
    private void emitAppWhiteListConfig(AppWhiteListVersion whiteListVersion, ObservableEmitter<AppWhiteListConfig> e) {
        AppWhiteListConfig localConfig;
        long lo = whiteListVersion.getVersion();
        if (lo == -1L) {// no stored version yet: start from the bundled json config
            localConfig = loadLocalAppWhiteListConfig();
            localConfig.loacl_version = lo;
            e.onNext(localConfig);
            return;
        } else {
            localConfig = new AppWhiteListConfig();
            localConfig.version = lo;
        }
        e.onNext(localConfig);
    }

    /**
     * Path-list counterpart of emitAppWhiteListConfig, loading whitelist_config.json on a first
     * run.
     */
    private void emitWhiteListConfig(WhiteListVersion whiteListVersion, ObservableEmitter<WhiteListConfig> e) {
        WhiteListConfig localConfig;
        long lo = whiteListVersion.getVersion();
        if (lo == -1L) {// no stored version yet: start from the bundled json config
            localConfig = loadLocalWhiteListConfig();
            localConfig.loacl_version = lo;
            e.onNext(localConfig);
            return;
        } else {
            localConfig = new WhiteListConfig();
            localConfig.version = lo;
        }
        e.onNext(localConfig);
    }

    /**
     * Inserts one row per package name in data.white_list, then records data.version. The −1 check
     * must run before setVersion, because it decides between inserting the first version row and
     * updating the existing one.
     */
    private void updateAppWhiteListData(AppWhiteListConfig data, AppWhiteListVersion whiteListVersion) {
        for (String path : data.white_list) {
            AppWhiteListModel appWhiteListModel = new AppWhiteListModel();
            appWhiteListModel.setPkg_name(path);
            L.log("CleanWhiteListHelper  updateAppWhiteListData  >>  path : " + appWhiteListModel.getPkg_name());
            appWhiteListDao.insertWhiteList(appWhiteListModel);
        }

        if (whiteListVersion.getVersion() == -1L) {
            whiteListVersion.setVersion(data.version);
            appWhiteListDao.insertWhiteListVersion(whiteListVersion);
        } else {
            whiteListVersion.setVersion(data.version);
            appWhiteListDao.updateWhiteListVersion(whiteListVersion);
        }
    }

    /**
     * After a failed request the stored list is left as it is, except on a first run, when the
     * bundled list is imported so a list exists. No date stamp is written on this path, so the
     * next syncWhiteListsIfDue call tries again.
     */
    private void onAppWhiteListError(AppWhiteListConfig config, AppWhiteListVersion whiteListVersion, Throwable error) {
        L.log("CleanWhiteListHelper  syncAppWhiteList  err:" + error.getMessage());
        if (config.loacl_version == -1L) {
            L.log("CleanWhiteListHelper syncAppWhiteList  已是最新版本 直接导入本地json文件");
            updateAppWhiteListData(config, whiteListVersion);
        }
    }

    /**
     * Stored rows hold Constants.ROOT_PATH followed by each entry, so an entry "a/b" is stored as
     * ROOT_PATH + "a/b". The version row is then inserted or updated exactly as in
     * updateAppWhiteListData.
     */
    private void updateWhiteListData(WhiteListConfig data, WhiteListVersion whiteListVersion) {
        for (String path : data.white_list) {
            WhiteListModel whiteListModel = new WhiteListModel();
            whiteListModel.setPath(Constants.ROOT_PATH + path);
            L.log("CleanWhiteListHelper  updateWhiteListData  >>  path : " + whiteListModel.getPath());
            whiteListDao.insertWhiteList(whiteListModel);
        }

        if (whiteListVersion.getVersion() == -1L) {
            whiteListVersion.setVersion(data.version);
            whiteListDao.insertWhiteListVersion(whiteListVersion);
        } else {
            whiteListVersion.setVersion(data.version);
            whiteListDao.updateWhiteListVersion(whiteListVersion);
        }
    }

    /**
     * Same first-run fallback as onAppWhiteListError, applied to the path list.
     */
    private void onWhiteListError(WhiteListConfig config, WhiteListVersion whiteListVersion, Throwable error) {
        L.log("CleanWhiteListHelper  syncWhiteList  err:" + error.getMessage());
        if (config.loacl_version == -1L) {
            L.log("CleanWhiteListHelper syncWhiteList  已是最新版本 直接导入本地json文件");
            updateWhiteListData(config, whiteListVersion);
        }
    }

    private static void onAppSyncSuccess(Boolean aBoolean) {
    }

    private static void onAppSyncFailure(Throwable error) {
    }

    /**
     * Writes the stamp whenever a response was handled, whether or not a newer version was
     * imported. The app list is then not requested again until TimeUtil.getCurrentDate changes.
     */
    private static void onAppSyncComplete(Boolean aBoolean) {
        L.log(aBoolean ? "CleanWhiteListHelper  syncAppWhiteList 有新版本更新成功" : "AppCachePathHelper getAppCachePath 已是最新版本");
        SPHelper.getInstance().putString("last_update_app_white_list_config_time", TimeUtil.getCurrentDate());
    }

    private static void onSyncFailure(Throwable error) {
    }

    private static void onSyncSuccess(Boolean aBoolean) {
    }

    /**
     * Same stamp logic as onAppSyncComplete, under the path list's own key.
     */
    private static void onSyncComplete(Boolean aBoolean) {
        L.log(aBoolean ? "CleanWhiteListHelper  syncWhiteList 有新版本更新成功" : "AppCachePathHelper getAppCachePath 已是最新版本");
        SPHelper.getInstance().putString("last_update_white_list_config_time", TimeUtil.getCurrentDate());
    }

    /**
     * The version row is read on the calling thread before the pipeline starts. The same object
     * then flows through emission, the request and updateAppWhiteListData, which checks its −1
     * marker and then changes it. Emission and the request are subscribed on Schedulers.io().
     */
    private void startAppWhiteListSync() {
        AppWhiteListVersion whiteListVersion = appWhiteListDao.getWhiteListVersion();
        Observable.create((ObservableOnSubscribe<AppWhiteListConfig>)
                e -> {
                    emitAppWhiteListConfig(whiteListVersion, e);
                })
                .map(appWhiteListConfig -> syncAppWhiteList(whiteListVersion, appWhiteListConfig))
                .subscribeOn(Schedulers.io()).subscribe(aBoolean -> onAppSyncSuccess(aBoolean), throwable -> onAppSyncFailure(throwable));
    }

    /**
     * Reads the asset in 4096-byte chunks, takes version with org.json and converts white_list to
     * a List<String> with fastjson. Any failure, such as a missing asset or key, is logged and
     * returns null. Try-with-resources closes the stream.
     */
    private WhiteListConfig loadLocalWhiteListConfig() {
        try (InputStream is = BaseApp.getInstance().getContext().getAssets().open("whitelist_config.json")) {
            L.log("CleanWhiteListHelper  getLocalWhiteListConfig start");
            StringBuffer json = new StringBuffer();
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) != -1) {
                json.append(new String(b, 0, n));
            }

            WhiteListConfig result = new WhiteListConfig();
            JSONObject obj = new JSONObject(json.toString());
            result.version = obj.getLong("version");
            result.white_list = JSON.parseObject(obj.getJSONArray("white_list").toString(), new TypeReference<List<String>>() {
            });

            L.log("CleanWhiteListHelper  getLocalWhiteListConfig end  version = " + result.version);
            return result;
        } catch (Exception e) {
            L.log("CleanWhiteListHelper  getLocalWhiteListConfig err = " + e.getMessage());
        }
        return null;
    }

    /**
     * Same loading as loadLocalWhiteListConfig, for the app_whitelist_config.json asset.
     */
    private AppWhiteListConfig loadLocalAppWhiteListConfig() {
        try (InputStream is = BaseApp.getInstance().getContext().getAssets().open("app_whitelist_config.json")) {
            L.log("CleanWhiteListHelper  getLocalAppWhiteListConfig start");
            StringBuffer json = new StringBuffer();
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) != -1) {
                json.append(new String(b, 0, n));
            }

            AppWhiteListConfig result = new AppWhiteListConfig();
            JSONObject obj = new JSONObject(json.toString());
            result.version = obj.getLong("version");
            result.white_list = JSON.parseObject(obj.getJSONArray("white_list").toString(), new TypeReference<List<String>>() {
            });

            L.log("CleanWhiteListHelper  getLocalAppWhiteListConfig end  version = " + result.version);
            return result;
        } catch (Exception e) {
            L.log("CleanWhiteListHelper  getLocalAppWhiteListConfig err = " + e.getMessage());
        }
        return null;
    }

    /**
     * Synchronized, so concurrent callers compare the stamps one at a time. Each list is checked
     * on its own, so one can sync while the other is skipped. The stamps are written later by
     * asynchronous callbacks, so a second call made before a response arrives still starts another
     * sync.
     */
    public synchronized void syncWhiteListsIfDue() {
        String lastUpdateWhiteListConfigTime = SPHelper.getInstance().getString("last_update_white_list_config_time", "");
        if (!TimeUtil.getCurrentDate().equals(lastUpdateWhiteListConfigTime)) {
            L.log("CleanWhiteListHelper  syncWhiteList");
            startWhiteListSync();
        } else {
            L.log("CleanWhiteListHelper  syncWhiteList cd时间未到");
        }

        String lastUpdateAppWhiteListConfigTime = SPHelper.getInstance().getString("last_update_app_white_list_config_time", "");
        if (!TimeUtil.getCurrentDate().equals(lastUpdateAppWhiteListConfigTime)) {
            L.log("CleanWhiteListHelper  syncAppWhiteList");
            startAppWhiteListSync();
        } else {
            L.log("CleanWhiteListHelper  syncAppWhiteList cd时间未到");
        }
    }

    /**
     * Public entry point with no date check; every call starts a path-list sync.
     */
    public void startWhiteListSync() {
        WhiteListVersion whiteListVersion = whiteListDao.getWhiteListVersion();
        Observable.create((ObservableOnSubscribe<WhiteListConfig>)
                e -> {
                    emitWhiteListConfig(whiteListVersion, e);
                })
                .map(whiteListConfig -> syncWhiteList(whiteListVersion, whiteListConfig))
                .subscribeOn(Schedulers.io()).subscribe(aBoolean -> onSyncSuccess(aBoolean), throwable -> onSyncFailure(throwable));

    }

    /**
     * Reads the package names straight from the DAO and starts no sync.
     */
    public List<String> getAppWhiteListPackages() {
        return appWhiteListDao.queryAllWhiteList();
    }
}
