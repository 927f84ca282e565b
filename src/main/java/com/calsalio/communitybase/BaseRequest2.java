package com.calsalio.communitybase;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * The form POST requests: the settings of BaseRequest, under the names PostRequest reads, and the
 * call that sends the parameters as a form.
 */
public abstract class BaseRequest2<R extends BaseRequest2<R>> extends BaseRequest<R> {
    protected boolean syncRequest;
    protected RxCacheHelper.Cache requestCache;
    protected long retryDelay;

    public BaseRequest2(String url) {
        super(url);
    }

    @Override
    public R build() {
        R request = super.build();
        syncRequest = isSyncRequest;
        requestCache = rxCache;
        retryDelay = retryDelayMillis;
        return request;
    }

    /**
     * Posts the signed parameters; build() must have run.
     */
    protected Observable<ResponseBody> createRequestObservable() {
        return apiService.post(url, parameter.urlParamsMap);
    }
}
