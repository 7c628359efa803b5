/*
 * Runs the data layer against a local AppServer. Each test starts a fresh server and points
 * DataManager at it through a system property; afterwards it clears the property and stops the
 * server, so no test sees another's server state. The tests check the encryption of the request
 * envelope, the version, push-token and feedback calls, and the white-list sync into the local
 * tables. They also check how a server error code reaches RxJava subscribers.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.net.model.ResponseError;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.utils.SPHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.WhiteListDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.RequestModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.SetTokenModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.VersionModel;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanWhiteListHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import appserver.AppServer;
import io.reactivex.observers.TestObserver;
import okhttp3.MultipartBody;

/** The network layer against the server replacement on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    /**
     * A new instance is created per test in startServer and stopped in stopServer.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer();
        // DataManager is expected to read this property for its server URL, so the property is set
        // before any request is made.
        System.setProperty(DataManager.SERVER_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        // Clearing the property before stopping keeps a later test from being routed to this
        // stopped server's URL.
        System.clearProperty(DataManager.SERVER_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void requestBodyIsAesEncryptedUnderAnRsaWrappedKey() throws Exception {
        // Serialising the RequestModel with Gson yields the envelope as it is sent, with data,
        // metadata and secretkey fields.
        RequestModel model = new RequestModel();
        model.setData("{\"version\":3}");
        JsonObject body = new Gson().toJsonTree(model).getAsJsonObject();

        // The AES key is the string stored under random_password_key, and its UTF-8 bytes are used
        // directly as key material.
        String key = SPHelper.getInstance().getString("random_password_key", "");
        // Each field is Base64-decoded first, then decrypted with AES in ECB mode with PKCS5
        // padding.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = aes.doFinal(Base64.decode(body.get("data").getAsString(), Base64.DEFAULT));
        assertEquals("{\"version\":3}", new String(plain, StandardCharsets.UTF_8));
        // The same cipher decrypts metadata without another init, because doFinal returns a Cipher
        // to its initialised state.
        byte[] meta = aes.doFinal(Base64.decode(body.get("metadata").getAsString(), Base64.DEFAULT));
        assertTrue(new String(meta, StandardCharsets.UTF_8).contains("\"os\":\"android\""));

        // The wrapped key must be the stored rsa_password_key value and must not contain the plain
        // AES key text.
        String wrapped = body.get("secretkey").getAsString();
        assertEquals(SPHelper.getInstance().getString("rsa_password_key", ""), wrapped);
        assertEquals(64, Base64.decode(wrapped, Base64.DEFAULT).length); // one block of the 512-bit key
        assertFalse(wrapped.contains(key));
    }

    @Test
    public void updatePushTokenAndFeedbackReachTheServer() {
        // Publishing 2.0 makes the server report a newer version, so isLastest is expected to be
        // false.
        server.publishVersion("2.0", "faster scan", VersionModel.UPDATE_TYPE_GP, VersionModel.FORCE_TYPE_NONE);
        // blockingFirst waits on the calling thread for the first emission.
        ResponseModel<VersionModel> update = DataManager.getInstance().checkVersion().blockingFirst();
        assertFalse(update.data.isLastest);
        assertEquals("2.0", update.data.version);

        // The version check is expected to have left exactly one snid recorded on the server.
        assertEquals(1, server.snids().size());

        SetTokenModel token = new SetTokenModel();
        token.token = "fcm-token";
        // The token call must report success and leave one token on the server.
        assertTrue(DataManager.getInstance().setPushToken(token).blockingFirst().success);
        assertEquals(1, server.pushTokens().size());

        // The feedback body is a multipart form with a single content part holding a serialised
        // RequestModel. The server records the raw body, which must contain that part's name
        // header.
        MultipartBody feedback = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", new Gson().toJson(new RequestModel())).build();
        DataManager.getInstance().submitFeedback(feedback).blockingFirst();
        assertTrue(server.feedback().get(0).contains("name=\"content\""));
    }

    @Test
    public void whiteListSyncFillsItsTables() throws Exception {
        // The server offers white-list version 5 with one path, which is expected to be stored
        // locally under the Constants.ROOT_PATH prefix.
        server.setWhiteList(5, Collections.singletonList("/Download/keep"));
        CleanWhiteListHelper.getInstance().startWhiteListSync();
        WhiteListDaoHelper dao = new WhiteListDaoHelper();
        String path = Constants.ROOT_PATH + "/Download/keep";
        // The sync runs in the background, so the test polls up to 100 times at 100 ms, about 10
        // seconds, before asserting.
        for (int i = 0; i < 100 && !dao.checkInWhiteList(path); i++) {
            Thread.sleep(100);
        }
        assertTrue(dao.checkInWhiteList(path));
        // Any positive stored version shows that the sync wrote its version row; -1 would mean it
        // did not.
        assertTrue(dao.getWhiteListVersion().getVersion() > 0);
    }

    @Test
    public void errorReplyReachesTheErrorPath() throws Exception {
        // Only the next /sys/update reply fails, with HTTP 503, body code 5001 and message
        // maintenance.
        server.failNext("/sys/update", 503, 5001, "maintenance");
        TestObserver<ResponseModel<VersionModel>> observer = DataManager.getInstance().checkVersion().test();
        // Waits at most 10 seconds. The error must be a ResponseError carrying the body's code and
        // message, not the HTTP status.
        observer.awaitTerminalEvent(10, TimeUnit.SECONDS);
        observer.assertError(e -> e instanceof ResponseError && ((ResponseError) e).getCode() == 5001
                && "maintenance".equals(e.getMessage()));
    }
}
