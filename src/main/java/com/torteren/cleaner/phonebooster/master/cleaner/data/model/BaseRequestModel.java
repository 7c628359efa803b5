package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.text.TextUtils;
import android.util.Base64;

import com.torteren.cleaner.phonebooster.master.cleaner.utils.CommonUtils;
import com.pelrivik.android.base.utils.AesUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.RSAUtils;
import com.pelrivik.android.base.utils.SPHelper;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Base for request bodies. The constructor sets up an RSA-wrapped AES key and an AES-encrypted
 * metadata string, and setData AES-encrypts the payload with the same key. The random key and its
 * RSA-encrypted Base64 form are cached in SPHelper under two keys, so request models reuse one
 * pair until either entry is empty. Setup errors are only logged, and metadata and secretkey keep
 * their initial values.
 */
public abstract class BaseRequestModel {
    private String data;
    private String metadata = "";
    private String secretkey = "";


    public BaseRequestModel() {

        try {
            initMetaData();
        } catch (Exception e) {
            L.log(e.getMessage());
        }
    }

    private void initMetaData() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // initPsw must run first, because on first use it creates and stores the random key that
        // the next line reads back.
        secretkey = initPsw();
        String randomPsw = SPHelper.getInstance().getString("random_password_key", "");
        metadata = AesUtils.encrypt(randomPsw, CommonUtils.buildMetaData());
    }

    /**
     * 获取RSA加密后的随机密码
     */
    private String initPsw() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String secretkey = SPHelper.getInstance().getString("rsa_password_key", "");
        String randomPassword = SPHelper.getInstance().getString("random_password_key", "");
        // A new key is made when either stored value is empty, and both values are rewritten, so
        // the stored AES key and its RSA-wrapped copy stay a matching pair.
        if (TextUtils.isEmpty(secretkey) || TextUtils.isEmpty(randomPassword)) {
            randomPassword = AesUtils.generateKey();
            SPHelper.getInstance().putString("random_password_key", randomPassword);
            String public_key = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJVtWaurIGYPwGWTP9j5g1tbkVwtZvVWPM/QK8Chr+IFlzdyG2rlcamfb1HAx9XUBPWyGd7T3CR73IG24XatKacCAwEAAQ==";
            byte[] byteKey = RSAUtils.encryptByPublicKey(randomPassword.trim().getBytes(), public_key);
            secretkey = Base64.encodeToString(byteKey, Base64.NO_WRAP);
            SPHelper.getInstance().putString("rsa_password_key", secretkey);
        }
        return secretkey;
    }


    public void setData(String data) {
        // Null or empty data is ignored and any earlier encrypted value is kept; if encryption
        // fails, the error is logged and data also keeps its previous value.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            String randomPsw = SPHelper.getInstance().getString("random_password_key", "");
            L.log("setData 加密前 data : " + data);
            this.data = AesUtils.encrypt(randomPsw, data);
            L.log("setData 加密后 data ： " + this.data);
        } catch (Exception e) {
            L.log("设置data失败 ： " + e.getMessage());
        }

    }


}
