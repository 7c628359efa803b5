/*
 * Wraps three network calls made through DataManager, each subscribed on the Rx io scheduler.
 * loadConfig and loadFunctionPromotionList fetch settings and store accepted responses in
 * SPHelper. The promotion list is cached per name rule per day, and no request is made when
 * today's entry already exists. sendFeedback packs user text, device details and optional image
 * files into a multipart form. It then reports back through an OnFeedbackListener on the main
 * thread, bound to the given activity's lifecycle.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import com.google.gson.Gson
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FeedbackModel
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.RequestModel
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.ConfigModel
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.FunctionPromotionListModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

fun loadConfig() {
    // There is no observeOn here, so the consumer runs on an io thread. A response is accepted
    // when success is not false (null counts as accepted) and data is present, and failures are
    // only logged.
    DataManager.getInstance().getConfig()
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<ConfigModel> { response ->
                if (response != null && response.success != false && response.data != null) {
                    SPHelper.getInstance().putObject("config", response.data)
                }
            }, Consumer { throwable -> L.e("config error: " + throwable.message) })
}

fun String.toMediaTypeOrNull(): MediaType? {
    return try {
        MediaType.get(this)
    } catch (_: IllegalArgumentException) {
        // Returns null when MediaType.get rejects the string with IllegalArgumentException,
        // instead of letting the exception escape.
        null
    }
}

fun sendFeedback(
    activity: BaseActivity,
    feedback: String?,
    contactInfo: String?,
    feedbackPage: String?,
    recentList: ArrayList<String>?,
    selectedPicturePath: ArrayList<File>?,
    onFeedbackListener: OnFeedbackListener
) {
    // Text fields and the question list are copied only when ObjectUtils.isNotEmpty passes, so
    // empty input leaves the FeedbackModel defaults, while the device fields are always filled.
    val request = RequestModel()
    val feedbackModel = FeedbackModel()
    if (ObjectUtils.isNotEmpty(feedback)) {
        feedbackModel.content = feedback
    }
    if (ObjectUtils.isNotEmpty(
            recentList
        )
    ) {
        feedbackModel.questions = recentList
    }

    if (ObjectUtils.isNotEmpty(contactInfo)) {
        feedbackModel.contactInfo = contactInfo
    }
    if (ObjectUtils.isNotEmpty(feedbackPage)) {
        feedbackModel.module = feedbackPage
    }
    feedbackModel.cpuModel = DeviceUtils.getCpuModel()
    feedbackModel.screen = DeviceUtils.getScreenResolution()
    feedbackModel.dpi = DeviceUtils.getScreenDensityDpi()
    feedbackModel.ram = DeviceUtils.getTotalRamGbText()

    // The feedback becomes a JSON string inside the request, and the request is then serialized
    // again, so the content part holds JSON with the feedback nested as an escaped string.
    request.setData(Gson().toJson(feedbackModel))
    val multipartBodyBuilder: MultipartBody.Builder = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("content", Gson().toJson(request))

    if (ObjectUtils.isNotEmpty(selectedPicturePath)) {
        for (i in selectedPicturePath!!.indices) {
            // Parts are named by list index, so two images become file_0 and file_1, each keeping
            // its File name.
            multipartBodyBuilder.addFormDataPart(
                "file_$i", selectedPicturePath[i]
                    .name,
                RequestBody.create(
                    "image/*".toMediaTypeOrNull(),
                    selectedPicturePath[i]
                )
            )
        }
    }
    val multipartBody = multipartBodyBuilder.build()
    // Called synchronously, before the request is subscribed.
    onFeedbackListener.onSubmitStart()
    DataManager.getInstance()
        .submitFeedback(multipartBody)
        .compose(activity.bindToLifecycle<ResponseModel<Any>>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<ResponseModel<Any>> {
            // Any emitted response triggers getActivity regardless of its success field, while
            // errors go to refreshRecentList instead.
            onFeedbackListener.getActivity()
        }, Consumer { throwable ->
            throwable.printStackTrace()
            onFeedbackListener.refreshRecentList()
        })
}

/**
 * 网络请求FunctionPromotionList配置
 *
 */
fun loadFunctionPromotionList(nameRule: String?) {
    // 此处用之前保存的配置时间戳判断
    var functionPromotionListModel = SPHelper.getInstance()
        .getObject("function_promotion_list$nameRule${TimeUtil.getToday()}", FunctionPromotionListModel::class.java)

    // 当天还没有缓存时才请求
    if (functionPromotionListModel == null) {
        // The cache key joins the prefix, nameRule and today, and a null nameRule interpolates as
        // "null", giving function_promotion_listnull followed by today's value.
        DataManager.getInstance().getFunctionPromotionList(nameRule).subscribeOn(Schedulers.io())
            .subscribe(Consumer { response ->
                if (response != null && response.success != false && response.data != null) {
                    val lastSaveDay =
                        SPHelper.getInstance().getString("function_promotion_list_save_day$nameRule", null)
                    // The save_day key records which day's entry exists, so when it names an
                    // earlier day, that entry is removed before today's is written.
                    if (ObjectUtils.isNotEmpty(lastSaveDay) && lastSaveDay != TimeUtil.getToday()) {
                        // 删除之前某天缓存的列表
                        SPHelper.getInstance().remove("function_promotion_list$nameRule$lastSaveDay")
                    }
                    // 更新保存日期
                    SPHelper.getInstance().putString(
                        "function_promotion_list_save_day$nameRule",
                        TimeUtil.getToday()
                    )
                    // The whole response is stored, and the lookup above reads it back as
                    // FunctionPromotionListModel.
                    SPHelper.getInstance().putObject(
                        "function_promotion_list$nameRule${TimeUtil.getToday()}",
                        response
                    )
                }
            }, Consumer { throwable ->
                L.e("functionPromotionList error: " + throwable.message)
            })
    }
}
