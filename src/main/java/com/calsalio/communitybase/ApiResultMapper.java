package com.calsalio.communitybase;

import com.calsalio.http.model.ApiResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import rx.functions.Func1;

/**
 * Parses a reply body into the ApiResult type a request expects (its code, message and data).
 */
public class ApiResultMapper<T> implements Func1<ResponseBody, ApiResult<T>> {
    private static final Gson GSON = new Gson();
    private final Type type;

    /**
     * @param type the whole reply type, ApiResult of the data type
     */
    public ApiResultMapper(Type type) {
        this.type = type;
    }

    @Override
    public ApiResult<T> call(ResponseBody body) {
        try {
            String json = body.string();
            return GSON.fromJson(json, type);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            body.close();
        }
    }
}
