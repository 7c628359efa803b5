/*
 * Supplies Retrofit JSON converters that share one Gson instance with lenient List handling.
 * Requests are written as UTF-8 JSON through an adapter chosen once per converter. Responses are
 * read by looking up the adapter for the declared type on each conversion, and the body is closed
 * afterwards. Every List in a response goes through ListTypeAdapter, which drops array elements
 * that fail to deserialize. It also turns a non-array value into an empty list instead of
 * throwing.
 */
package com.pelrivik.android.base.net.interceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.pelrivik.android.base.utils.L;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class IgnoreNullGsonConverterFactory extends Converter.Factory {
    /**
     * As a hierarchy adapter, the deserializer covers fields declared as List or as any List
     * subtype, not only List itself.
     */
    private Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(List.class, new ListTypeAdapter()).create();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The converter keeps the Type and resolves its adapter on each convert call, rather than
        // once here.
        return new IgnoreNullGsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Resolved once, when Retrofit asks for this parameter type's converter, and reused for
        // every value that converter writes.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new IgnoreNullGsonRequestBodyConverter<>(gson, (TypeAdapter<Object>) adapter);
    }

    private static class ListTypeAdapter implements JsonDeserializer<List<?>> {

        public List<?> parseList(JsonElement json, Type type, JsonDeserializationContext context) {
            List<Object> array = new ArrayList<>();
            if (json.isJsonArray()) {
                JsonArray jsonObject = json.getAsJsonArray();
                // Precondition: the declared list type must be parameterized. For List<User>, the
                // parameter read below is User.
                ParameterizedType pt = (ParameterizedType) type;
                Type parameter = pt.getActualTypeArguments()[0];
                for (int i = 0; i < jsonObject.size(); i++) {
                    JsonElement element = jsonObject.get(i);
                    try {
                        // Each element is deserialized on its own. For three elements where only
                        // the middle one throws, the result holds the other two and the failure is
                        // only logged with its element type.
                        array.add(context.deserialize(element, parameter));
                    } catch (Exception e){
                        L.log(e.getMessage() + " Type:" +parameter);
                    }
                }
                return array;
            } else {
                // Any non-array value, such as an object or a string where a list was expected,
                // becomes an immutable empty list.
                return Collections.emptyList();
            }
        }


        @Override
        public List<?> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return parseList(json, type, context);
        }
    }

    private static final class IgnoreNullGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private static final Charset UTF8 = Charset.forName("UTF-8");

        private final Gson gson;
        private final TypeAdapter<T> adapter;

        IgnoreNullGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        /**
         * Writes through a JsonWriter made by the shared Gson, so that Gson's writer settings
         * apply to the request body.
         */
        public RequestBody toRequestBody(T value) throws IOException {
            Buffer buffer = new Buffer();
            OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
            JsonWriter jsonWriter = gson.newJsonWriter((writer));
            adapter.write(jsonWriter, value);
            // Closing flushes the OutputStreamWriter into the buffer. Read before this, the buffer
            // could miss buffered characters.
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            return toRequestBody(value);
        }
    }

    private static final class IgnoreNullGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final Type type;

        IgnoreNullGsonResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        public T fromBody(ResponseBody body) throws IOException {
            try {
                // Gson caches adapters, so the repeated lookup per call is cheap. The finally
                // closes the body whether parsing succeeds or throws.
                return (T) gson.getAdapter(TypeToken.get(type)).fromJson(body.charStream());
            } finally {
                body.close();
            }
        }

        @Override
        public T convert(ResponseBody body) throws IOException {
            return fromBody(body);
        }
    }
}
