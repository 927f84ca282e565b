/*
 * Converts a raw HTTP response body into an ApiResult by reading a JSON envelope with code, data
 * and msg fields. The constructor sets either a Class or a reflective Type as the target. For a
 * String Class, call unwraps data as text through paresJson. For any other target, parseJson
 * splits the envelope and Gson decodes the data text. A non-zero code becomes an ApiException,
 * while JSON and IO failures leave only their message on the returned result.
 */
package com.zalrivia.library.basecore.http.func;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public class ApiResultFunc<T> implements Func1<ResponseBody, ApiResult<T>> {
    private static final String TAG = "ApiResultFunc";
    /**
     * Set by the Class constructor; when it is String.class, call skips Gson entirely.
     */
    protected Class<T> clazz;
    /**
     * Set by the Type constructor and used before clazz for Gson, so parameterized types can be
     * decoded.
     */
    protected Type type;
    private static final int SUCCESS = 0;
    private static final int NOCODE = -1;

    public ApiResultFunc(Class<T> clazz) {
        this.clazz = clazz;
    }

    public ApiResultFunc(Type type) {
        this.type = type;
    }

    /**
     * Returns the data field as a string when code is 0, or an empty string when data is absent. A
     * missing code throws with NOCODE, and a non-zero code throws with that code and msg, or a
     * fixed message when msg is absent.
     */
    private String paresJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("code")) {//如果包含code

            int code = jsonObject.getInt("code");
            if (code == SUCCESS) {
                if (jsonObject.has("data")) {
                    return jsonObject.getString("data");
                } else {
                    return "";
                }
            } else {
                if (jsonObject.has("msg")) {
                    throw new ApiException(code, jsonObject.getString("msg"));
                } else {
                    throw new ApiException(code, "未知错误");
                }
            }

        } else {
            throw new ApiException(NOCODE, "未知错误");
        }
    }

    /**
     * Unlike paresJson, this never throws on a bad code. It copies code (NOCODE when absent), data
     * and msg into a result and leaves the decision to call; empty input gives null.
     */
    private ApiResult<String> parseJson(String json) throws JSONException {
        ApiResult<String> result = new ApiResult<String>();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject object = new JSONObject(json);
        if (object.has("code")) {
            result.setCode(object.getInt("code"));
        } else {
            result.setCode(NOCODE);
        }

        if (object.has("data")) {
            result.setData(object.getString("data"));
        }
        if (object.has("msg")) {
            result.setMsg(object.getString("msg"));
        }
        return result;
    }

    @Override
    public ApiResult<T> call(ResponseBody responseBody) {
        ApiResult<T> apiResult = new ApiResult<T>();
        try {
            String jsonStr = responseBody.string();

            // For String targets, checking and unwrapping happen together, so once paresJson
            // returns the code is always SUCCESS.
            if (clazz != null && clazz.equals(String.class)) {
                T t = (T) paresJson(jsonStr);
                apiResult.setCode(SUCCESS);
                apiResult.setData(t);
            } else {
                ApiResult<String> result = parseJson(jsonStr);
                if (result.getCode() == SUCCESS) {
                    apiResult.setMsg(result.getMsg());
                    apiResult.setCode(result.getCode());
                    if (type != null) {
                        apiResult.setData(
                                GsonUtil.getInstance().getGson().fromJson(result.getData(), type)
                        );
                    } else {
                        apiResult.setData(
                                GsonUtil.getInstance().toObject(result.getData(), clazz)
                        );
                    }
                } else {
                    throw new ApiException(result.getCode(), result.getMsg());
                }
            }

        } catch (JSONException e) {
            // Parse and read failures do not propagate; the result keeps its default code and
            // carries only the message.
            e.printStackTrace();
            apiResult.setMsg(e.getMessage());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            apiResult.setMsg(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            apiResult.setMsg(e.getMessage());
        }
        return apiResult;
    }


}
