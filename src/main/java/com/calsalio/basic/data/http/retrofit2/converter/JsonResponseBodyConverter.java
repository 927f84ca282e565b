/*
 * Converts a response body to a plain String or, when built with a type, into an ApiResult whose
 * fields are read one by one with org.json.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    /**
     * Each of code, data and msg is copied only when its key is present, so a missing key leaves
     * that field unset; data is always stored as a string.
     */
    private ApiResult parseApiResult(String value) throws JSONException {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        JSONObject json = new JSONObject(value);
        ApiResult apiResult = new ApiResult();

        if (json.has("code")) {
            apiResult.setCode(json.getInt("code"));
        }

        if (json.has("data")) {
            apiResult.setData(json.getString("data"));
        }

        if (json.has("msg")) {
            apiResult.setMsg(json.getString("msg"));
        }

        return apiResult;
    }

    /**
     * convert only checks this for null; the actual type has no effect on how the body is parsed.
     */
    private Type apiResultObjectType;

    JsonResponseBodyConverter() {


    }

    public JsonResponseBodyConverter(Type type) {
        apiResultObjectType = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        if (apiResultObjectType != null) {
            String body = value.string();
            if (!TextUtils.isEmpty(body)) {
                try {
                    ApiResult apiResult = parseApiResult(body);
                    return (T) apiResult;
                } catch (JSONException e) {
                    ApiException apiException = new ApiException(1001, e.getMessage());
                    apiException.setDisplayMessage(e.getMessage() + ":" + body);
                    throw apiException;
                }
            } else {
                // the body has already been read and closed above
                return (T) body;
            }
        }
        // Without a type, the whole body is returned as a String.
        return (T) value.string();
    }
}
