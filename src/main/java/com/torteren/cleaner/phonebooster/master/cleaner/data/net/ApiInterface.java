/*
 * Declares the Retrofit endpoints the app calls. Each endpoint is a POST whose body is serialized
 * by the configured converter, and most bodies are a RequestModel. Most methods return RxJava
 * Observables, so an RxJava call adapter must be installed. The snid endpoint is also offered as a
 * plain Call for blocking use. Replies come either wrapped in ResponseModel with a typed data
 * field, or as models that carry their own code, success and data fields.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net;

import android.util.ArrayMap;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheTrashConfigModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.RequestModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.AdsGarbageConfigModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.AppWhiteListConfig;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.BatterySaveListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.ConfigModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.FunctionPromotionListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.PushSetTokenModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.ShareModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.VersionModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.WhiteListConfig;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.net.model.ResponseModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiInterface {

    /**
     * Takes a prebuilt RequestBody, so the caller chooses the content type and encoding instead of
     * the converter.
     */
    @POST(value = "feedback/submit")
    Observable<ResponseModel> submitFeedback(@Body RequestBody signatureData);

    /**
     * Same endpoint as getSnid, but returned as a Call, which HttpHeaderInterceptor runs with
     * execute() on the calling thread.
     */
    @POST(value = "device/getsnid")
    Call<ResponseModel<UserModel>> getSnidCall(@Body RequestModel model);


    @POST(value = "device/getsnid")
    Observable<ResponseModel<UserModel>> getSnid(@Body RequestModel model);

    @POST(value = "sys/update")
    Observable<ResponseModel<VersionModel>> checkUpdate(@Body RequestModel requestModel);

    @POST(value = "sys/share")
    Observable<ResponseModel<ShareModel>> getShare(@Body RequestModel requestModel);

    @POST(value = "device/run")
    Observable<ResponseModel> runDevice(@Body RequestModel requestModel);

    @POST(value = "push/setToken")
    Observable<PushSetTokenModel> setPushToken(@Body RequestModel requestModel);

    /**
     * Paths starting with a slash resolve from the root of the base URL's host and drop any path
     * segment of the base URL. The paths above, which have no leading slash, are appended to the
     * base URL.
     */
    @POST(value = "/app/config")
    Observable<ConfigModel> getAppConfig(@Body RequestModel requestModel);

    @POST(value = "/garbage/loadLibrary")
    Observable<ResponseModel<AppCacheTrashConfigModel>> loadGarbageLibrary(@Body RequestModel requestModel);

    @POST(value = "/i18nText/allLangText")
    Observable<ResponseModel<ArrayMap<String, ArrayMap<String, String>>>> getAllLangText(@Body RequestModel requestModel);

    @POST(value = "/garbage/loadWhitelist")
    Observable<ResponseModel<WhiteListConfig>> loadWhitelist(@Body RequestModel requestModel);

    @POST(value = "/garbage/loadPackageWhitelist")
    Observable<ResponseModel<AppWhiteListConfig>> loadPackageWhitelist(@Body RequestModel requestModel);

    @POST(value = "/library/all/battery_save_blacklist")
    Observable<BatterySaveListModel> getBatterySaveBlacklist(@Body RequestModel requestModel);

    @POST(value = "/library/complex/update/ads_garbage")
    Observable<ResponseModel<AdsGarbageConfigModel>> updateAdsGarbage(@Body RequestModel requestModel);

    /**
     * Retrofit inserts location into the path and URL-encodes it by default, so "home" gives
     * /functionPromotion/list/home.
     */
    @POST(value = "/functionPromotion/list/{location}")
    Observable<FunctionPromotionListModel> getFunctionPromotionList(@Path(value = "location") String location, @Body RequestModel requestModel);
}
