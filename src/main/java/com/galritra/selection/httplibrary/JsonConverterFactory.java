/*
 * Lets Retrofit bodies mix Gson models with fastjson JSONObject and JSONArray fields. The given
 * Gson is copied with one adapter per fastjson type, and every response and every non-File request
 * goes through a GsonConverterFactory over that copy. A fastjson value is read by letting Gson
 * parse its JSON subtree and handing the subtree's text to fastjson. It is written by serialising
 * it with fastjson and splicing that text in raw.
 */
package com.galritra.selection.httplibrary;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson converter that also reads fastjson JSONObject and JSONArray values, and sends a File
 * part as the file's bytes.
 */
public class JsonConverterFactory extends Converter.Factory {
    private final GsonConverterFactory gsonFactory;

    private JsonConverterFactory(Gson gson) {
        // newBuilder starts from the caller's settings, so the Gson passed in is left unchanged
        // and still lacks these adapters.
        gsonFactory = GsonConverterFactory.create(gson.newBuilder()
                .registerTypeAdapter(JSONObject.class, new FastJsonAdapter<JSONObject>() {
                    @Override
                    JSONObject parse(String json) {
                        return JSON.parseObject(json);
                    }
                })
                .registerTypeAdapter(JSONArray.class, new FastJsonAdapter<JSONArray>() {
                    @Override
                    JSONArray parse(String json) {
                        return JSON.parseArray(json);
                    }
                })
                .create());
    }

    public static JsonConverterFactory create(Gson gson) {
        return new JsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return gsonFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == File.class) {
            return (Converter<File, RequestBody>) file -> RequestBody.create(MediaType.parse("image/*"), file);
        }
        return gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    private abstract static class FastJsonAdapter<T> extends TypeAdapter<T> {
        abstract T parse(String json);

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // jsonValue writes the string unescaped, so fastjson's output lands in the body as is;
            // a null value writes the literal null.
            out.jsonValue(value == null ? "null" : JSON.toJSONString(value));
        }

        @Override
        public T read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            // A JSON null gives null without calling parse. Any other element, even a number or a
            // string, is handed on as its JSON text.
            return element.isJsonNull() ? null : parse(element.toString());
        }
    }
}
