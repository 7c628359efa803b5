/*
 * Each logUrl call makes sure a snid is stored. When no saved UserModel holds a non-empty snid, it
 * fetches one with a blocking call and saves it under user_bean_key. Once a snid is saved, later
 * calls return early.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net;

import android.text.TextUtils;

import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.RequestModel;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.net.interceptor.HeaderInterceptor;
import com.pelrivik.android.base.net.model.ResponseError;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.utils.SPHelper;

public class HttpHeaderInterceptor extends HeaderInterceptor {

    @Override
    public void logUrl(String url) {
        // The snid request's own URL returns here, so fetching a snid never starts a nested fetch
        // for that same URL.
        if (url.startsWith(DataManager.getInstance().getBaseUrl() + "device/getsnid")) {
            return;
        }

        UserModel userModel = SPHelper.getInstance().getModel("user_bean_key", UserModel.class);
        if (userModel != null && !TextUtils.isEmpty(userModel.snid)) return;

        // No snid stored yet: fetch one synchronously and keep it
        try {
            // Blocks the current thread on the network. A missing body or a failed request ends in
            // the catch below and leaves no snid saved, so the next call tries again.
            ResponseModel<UserModel> responseModel = DataManager.getInstance().getUserApi().getSnidCall(new RequestModel()).execute().body();
            UserModel model = responseModel.data;
            if (model != null && !TextUtils.isEmpty(model.snid)) {
                // The snid is bound to IGGAgent and UpEventUtil's events are cleared before the
                // model is saved.
                IGGAgent.getInstance().bindUserId(model.snid);
                UpEventUtil.clearEvents();
                SPHelper.getInstance().putModel("user_bean_key", model);
                return;
            }
            ResponseError error = new ResponseError();
            error.setCode(404);
            error.setMessage("sin is null");
            throw error;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
