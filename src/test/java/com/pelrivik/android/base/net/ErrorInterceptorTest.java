/*
 * Places ErrorInterceptor in front of a fake last interceptor that answers every request with a
 * chosen status and JSON body, so no network is used. A 200 reply passes through. A 500 reply
 * carrying a code and message becomes a ResponseError holding those fields. A 204 reply with an
 * empty body throws with the HTTP status as its code.
 */
package com.pelrivik.android.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelrivik.android.base.net.interceptor.ErrorInterceptor;
import com.pelrivik.android.base.net.model.ResponseError;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ErrorInterceptorTest {

    /**
     * Returns the status the client sees; the second interceptor builds the reply itself, so the
     * URL is never contacted.
     */
    private static int call(int code, String body) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ErrorInterceptor())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(code).message("m").body(ResponseBody.create(MediaType.parse("application/json"), body))
                        .build())
                .build();
        return client.newCall(new Request.Builder().url("http://localhost/x").build()).execute().code();
    }

    @Test
    public void passesOkRepliesAndThrowsTheServerError() throws Exception {
        assertEquals(200, call(200, "{}"));
        try {
            call(500, "{\"code\":1001,\"message\":\"bad sign\"}");
            fail();
        } catch (ResponseError e) {
            assertEquals(1001, e.getCode());
            assertEquals("bad sign", e.getMessage());
        }
        try {
            // An empty body has no code field, so the error falls back to the HTTP status, 204.
            call(204, "");
            fail();
        } catch (ResponseError e) {
            assertEquals(204, e.getCode());
        }
    }
}
