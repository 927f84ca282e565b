/*
 * Unwraps an ApiResult in an RxJava map step. When ApiException.isOk accepts the result, its data
 * is returned; otherwise a ServerException carrying the result's code and message is thrown.
 */
package com.calsalio.communitybase;

import com.calsalio.http.exception.ApiException;
import com.calsalio.http.exception.ServerException;
import com.calsalio.http.model.ApiResult;

import rx.functions.Func1;

public class ApiResultMapper2<T> implements Func1<ApiResult<T>, T> {
    
    @Override
    public T call(ApiResult<T> tApiResult) {
        // 返回成功数据
		if (ApiException.isOk(tApiResult)) {
			return tApiResult.getData();
		} else {
			throw new ServerException(tApiResult.getCode(), tApiResult.getMsg());
		}
    }
}
