package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.google.gson.annotations.SerializedName;
import com.pelrivik.android.base.BaseLocalModel;

/**
 * Maps the reply keys user_level and expire_time onto memberlevel and expireTime, so renaming the
 * Java fields leaves parsing intact.
 */
public class UserLevelModel extends BaseLocalModel {
    @SerializedName(value = "user_level")
    public int memberlevel;//用户level
    @SerializedName(value = "expire_time")
    public long expireTime;//用户到期时间戳
}
