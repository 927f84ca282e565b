package com.calsalio.basic.base.helper;

import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Transformers that run a request on the io thread and deliver it on the main thread.
 */
public class RxSchedulers {

    /**
     * io -> main, and unwraps the ApiResult: its data for a successful code, otherwise a
     * ServerException with the server's code and message.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> _io_main() {
        return new Observable.Transformer<ApiResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResult<T>> observable) {
                return observable
                        .map(new Func1<ApiResult<T>, T>() {
                            @Override
                            public T call(ApiResult<T> result) {
                                if (result == null) {
                                    throw new ServerException(-1, "result is null");
                                }
                                if (!result.isOk()) {
                                    throw new ServerException(result.getCode(), result.getMsg());
                                }
                                return result.getData();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * io -> main; the ApiResult is passed on as it came, for the caller to check its code.
     */
    public static <T> Observable.Transformer<T, T> apply_io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * io -> main.
     */
    public static <T> Observable.Transformer<T, T> io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
