/*
 * Lets a server error body travel as an exception. The JsonAdapter annotation makes Gson read and
 * write this type through the nested Adapter, which fills the two fields directly.
 */
package com.pelrivik.android.base.net.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The server's error body ({"code":..,"message":..}), thrown as an IOException so it reaches the
 * caller's onError. Read by its own adapter, as Gson cannot reflect into Throwable.
 */
@JsonAdapter(ResponseError.Adapter.class)
public class ResponseError extends IOException {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    static class Adapter extends TypeAdapter<ResponseError> {

        @Override
        public void write(JsonWriter out, ResponseError value) throws IOException {
            // Writes both fields, code first; a null message is written as JSON null.
            out.beginObject().name("code").value(value.code).name("message").value(value.message).endObject();
        }

        @Override
        public ResponseError read(JsonReader in) throws IOException {
            // A JSON null yields a null error rather than an empty one.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            ResponseError error = new ResponseError();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // A field is read only when its token has the expected type, so code:"5" leaves
                // code at 0; unknown names and mistyped values are skipped to keep the reader in
                // step.
                if ("code".equals(name) && in.peek() == JsonToken.NUMBER) {
                    error.code = in.nextInt();
                } else if ("message".equals(name) && in.peek() == JsonToken.STRING) {
                    error.message = in.nextString();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            return error;
        }
    }
}
