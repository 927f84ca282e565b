/*
 * Turns a response body into T without any envelope. String targets get the raw text, and any
 * other target is parsed whole by Gson using the Type if one was given, else the Class. Read
 * failures and JSON syntax failures are rethrown as ApiException.
 */
package com.zalrivia.library.basecore.http.func;

import com.google.gson.JsonSyntaxException;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.GsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import rx.functions.Func1;

public class FreeResultFunc<T> implements Func1<ResponseBody, T> {
    private static final String TAG = "ApiResultFunc";
    protected Class<T> clazz;
    protected Type type;
    private static final int SUCCESS = 0;

    public FreeResultFunc(Type type) {
        this.type = type;
    }


    public FreeResultFunc(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T call(ResponseBody responseBody) {
        T t = null;
        String jsonStr = null;
        try {
            jsonStr = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiException(SUCCESS, "未知错误");
        }
        // The raw text is returned before any parsing, so a String target never fails on malformed
        // JSON.
        if (clazz != null) {
            if (clazz.equals(String.class)) {
                return (T) jsonStr;
            }
        }

        try {
            if (type != null) {
                return GsonUtil.getInstance().getGson().fromJson(jsonStr, type);
            }
            t = GsonUtil.getInstance().toObject(jsonStr, clazz);

        } catch (JsonSyntaxException e) {
            throw new ApiException(SUCCESS, "json解析错误");
        }
        return t;
    }


}
