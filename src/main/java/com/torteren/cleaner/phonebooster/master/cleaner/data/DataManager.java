/*
 * Wraps one Retrofit service over ApiInterface and turns each call into a request body: request()
 * serializes any payload to JSON with Gson into a RequestModel's data, and versionRequest() wraps
 * a version number. getInstance() reads the configured server on every call and swaps the
 * singleton when the address differs, so callers should fetch the instance each time rather than
 * keep one. Every call returns an RxJava Observable that does nothing until it is subscribed.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.net.interceptor.ErrorInterceptor;
import com.pelrivik.android.base.net.interceptor.IgnoreNullGsonConverterFactory;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.common.UserModel;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheTrashConfigModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.RequestModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.ApiInterface;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.HttpHeaderInterceptor;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.AdsGarbageConfigModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.AppWhiteListConfig;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.BatterySaveListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.ConfigModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.FunctionPromotionListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.PushSetTokenModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.SetTokenModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.ShareModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.VersionModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.WhiteListConfig;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's server repository: Retrofit on ApiInterface, every body an encrypted RequestModel.
 * The server is http://service.example/ unless the system property "cleaner.server.url" or the
 * string resource server_base_url names another.
 */
public class DataManager {

    public static final String BASE_URL = "http://service.example/";
    public static final String SERVER_URL_PROPERTY = "cleaner.server.url";

    /**
     * Volatile so that the double-checked swap in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DataManager instance;

    /**
     * The normalized address this instance was built with; getInstance compares it with the
     * current setting.
     */
    private final String baseUrl;
    private final ApiInterface api;

    private DataManager(String baseUrl) {
        this.baseUrl = baseUrl;
        // HttpHeaderInterceptor is outermost, so it sees each request first and each response
        // last, with ErrorInterceptor inside it; connecting times out after 15 s and reading after
        // 30 s.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpHeaderInterceptor())
                .addInterceptor(new ErrorInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL without a trailing slash, which configuredBaseUrl always
        // supplies; the call adapter lets ApiInterface methods return Observable.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new IgnoreNullGsonConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiInterface.class);
    }

    /** Rebuilt when the configured server changes, so a new setting takes effect at once. */
    public static DataManager getInstance() {
        // Read outside the lock on every call, so a changed property or resource yields a new
        // client; callers already holding the old instance keep using it.
        String url = configuredBaseUrl();
        if (instance == null || !instance.baseUrl.equals(url)) {
            synchronized (DataManager.class) {
                // Checked again under the lock so that two threads seeing a stale instance build
                // only one replacement.
                if (instance == null || !instance.baseUrl.equals(url)) {
                    instance = new DataManager(url);
                }
            }
        }
        return instance;
    }

    private static String configuredBaseUrl() {
        // Precedence is system property, then the string resource, then BASE_URL; the resource is
        // read only when the application instance exists.
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(url) && BaseApp.getInstance() != null) {
            url = BaseApp.getInstance().getString(R.string.server_base_url);
        }
        if (TextUtils.isEmpty(url)) {
            return BASE_URL;
        }
        // A setting ending in "/api" becomes "/api/"; one already ending in "/" is kept as is.
        return url.endsWith("/") ? url : url + "/";
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public ApiInterface getUserApi() {
        return api;
    }

    /**
     * Null data leaves the model's data unset, which is how the parameterless calls below send an
     * empty request; a new Gson is created on each call.
     */
    private static RequestModel request(Object data) {
        RequestModel model = new RequestModel();
        if (data != null) {
            model.setData(new Gson().toJson(data));
        }
        return model;
    }

    private static RequestModel versionRequest(long version) {
        // For version 12 the data is the JSON {"version":12}; the four versioned fetches below
        // send this.
        return request(Collections.singletonMap("version", version));
    }

    public Observable<ResponseModel<UserModel>> getSnid() {
        return api.getSnid(request(null));
    }

    public Observable<ResponseModel<VersionModel>> checkVersion() {
        return api.checkUpdate(request(null));
    }

    public Observable<ResponseModel<VersionModel>> getVersionInfo() {
        return checkVersion();
    }

    public Observable<ResponseModel<ShareModel>> getShareModel() {
        return api.getShare(request(null));
    }

    public Observable<PushSetTokenModel> setPushToken(SetTokenModel setTokenModel) {
        return api.setPushToken(request(setTokenModel));
    }

    @SuppressWarnings("unchecked")
    public Observable<ResponseModel<Object>> submitFeedback(MultipartBody body) {
        // The multipart body is sent as is, without a RequestModel; the double cast only retypes
        // the Observable and is not checked at run time.
        return (Observable<ResponseModel<Object>>) (Observable<?>) api.submitFeedback(body);
    }

    public Observable<ConfigModel> getConfig() {
        return api.getAppConfig(request(null));
    }

    public Observable<BatterySaveListModel> getBatterySaveList() {
        return api.getBatterySaveBlacklist(request(null));
    }

    public Observable<FunctionPromotionListModel> getFunctionPromotionList(String location) {
        // location goes to ApiInterface as its own argument, alongside an empty request.
        return api.getFunctionPromotionList(location, request(null));
    }

    public Observable<ResponseModel<ArrayMap<String, ArrayMap<String, String>>>> getAllLangText() {
        return api.getAllLangText(request(null));
    }

    public Observable<ResponseModel<AppCacheTrashConfigModel>> loadGarbageLibrary(long version) {
        return api.loadGarbageLibrary(versionRequest(version));
    }

    public Observable<ResponseModel<AdsGarbageConfigModel>> updateAdsGarbage(long version) {
        return api.updateAdsGarbage(versionRequest(version));
    }

    public Observable<ResponseModel<WhiteListConfig>> getWhiteListConfig(long version) {
        return api.loadWhitelist(versionRequest(version));
    }

    public Observable<ResponseModel<AppWhiteListConfig>> getAppWhiteListConfig(long version) {
        return api.loadPackageWhitelist(versionRequest(version));
    }
}
