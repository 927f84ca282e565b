/*
 * Turns a Retrofit response body into the target type with Gson. The call fails with an
 * ApiException when nothing is parsed, or when an ApiResult carries a code that ApiException.isOk
 * rejects. When a successful ApiResult holds an AuthModel as its data, that model is handed to
 * TokenManager, so parsing such a response updates the stored auth model.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.exception.HttpErrorCode;
import com.calsalio.basic.model.ApiResult;

import java.io.EOFException;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            T result = adapter.read(jsonReader);
            // An empty document makes the adapter return null, and that case is reported as code
            // 1000.
            if (result == null) {
                throw new ApiException(1000, HttpErrorCode.UNKNOWN_STRING + ":" + value.string());
            }

            if (result instanceof ApiResult) {
                ApiResult apiResult = (ApiResult) result;
                // Code 0 and the codes in isPublicIgnoreCode pass; any other code becomes an
                // ApiException carrying the server's code and msg.
                if (!ApiException.isOk(apiResult.getCode())) {
                    ApiException apiException = new ApiException(apiResult.getCode(), apiResult.getMsg());
                    apiException.setDisplayMessage(apiResult.getMsg() + ":" + value.string());
                    throw apiException;
                }

                if(apiResult != null && apiResult.getData() != null &&  apiResult.getData() instanceof AuthModel)
                {
                    TokenManager.getInstance().setAuthModel((AuthModel)apiResult.getData());
                }

            }

            return result;
        } catch (EOFException throwable) {
            throwable.printStackTrace();
            ApiException apiException = ApiException.handleException(throwable);
            apiException.setDisplayMessage(throwable.getMessage() + ":" + value.string());
            throw apiException;
        } finally {
            // This runs on success and on every throw above, so the body is released on each path.
            value.close();
        }
    }
}
