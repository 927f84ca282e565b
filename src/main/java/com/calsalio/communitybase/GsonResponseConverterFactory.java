/*
 * Supplies a Retrofit converter that reads each response body as text and parses it with Gson into
 * the requested type. If the body is a JSON object with an errorCode key, a ResultException is
 * thrown instead of returning a result.
 */
package com.calsalio.communitybase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.thirdlogin.model.exception.ResultException;
import com.calsalio.thirdlogin.model.exception.WXErrorResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonResponseConverterFactory extends Converter.Factory {

    public GsonResponseConverterFactory() {
    }

    public static GsonResponseConverterFactory create() {
        return new GsonResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter(type);
    }


    private class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

        private Gson gson;
        private Type type;

        public GsonResponseBodyConverter(Type type) {

            if (gson == null) {
                // Gson skips any field that carries one of the modifier bits passed here.
                // serializeNulls keeps null fields when writing JSON.
                gson = new GsonBuilder().excludeFieldsWithModifiers(16, 128, 8).serializeNulls().create();
            }
            this.type = type;
        }

        /**
         * 返回中含有 errorCode 时按 WXErrorResponse 解析并抛出 ResultException
         */
        @Override
        public T convert(ResponseBody value) throws IOException {
            // string() reads the whole body once, and the same text is reused for both the key
            // check and the parse.
            String string = value.string();

            try{
                JSONObject jsonObject = new JSONObject(string);

                if(jsonObject.has("errorCode")){
                    WXErrorResponse errResponse = gson.fromJson(string, WXErrorResponse.class);
                    throw new ResultException(errResponse.getErrcode(), errResponse.getErrmsg());
                }
            }catch(JSONException e){
                e.printStackTrace();
                return gson.fromJson(string, this.type);
            }


            return gson.fromJson(string, this.type);
        }
    }
}
