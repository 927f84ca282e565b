/*
 * Wraps an RxJava subscriber so that each emitted item goes to success() and errors go to
 * failure(), except API errors carrying one of the three token or login codes, which are only
 * logged. onStart checks the network before the stream runs, and completion drops the held
 * Context.
 */
package com.zalrivia.library.basecore.http.subscriber;

import android.content.Context;

import com.zalrivia.library.basecore.R;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.log.Logc;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "BaseSubscriber";
    public Context context;
    /**
     * Compared with ApiException.getCode() in onError to hold these errors back from failure().
     */
    public final static int ACCESS_TOKEN_EXPIRED = 100010101;
    public final static int REFRESH_TOKEN_EXPIRED = 100010102;
    public static final int OTHER_PHONE_LOGINED = 100021006;

    public BaseSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {
        realeas();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;

            if (apiException != null && (apiException.getCode() == OTHER_PHONE_LOGINED || apiException.getCode() == ACCESS_TOKEN_EXPIRED || apiException.getCode() == REFRESH_TOKEN_EXPIRED)) {
                // Token and login-state errors are only logged, not passed to failure()
                Logc.d(TAG, apiException.getMessage());
                return;
            }

        }
        failure(e);

    }

    @Override
    public void onNext(T t) {
        success(t);
    }

    public abstract void success(T t);

    public abstract void failure(Throwable e);

    @Override
    public void onStart() {
        super.onStart();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Context is read here before onCompleted sets it to null, so this call must stay
            // first.
            failure(new Throwable(context.getResources().getString(R.string.ba_no_network)));
            onCompleted();
            // Unsubscribing stops the stream, so onNext never fires after the no-network failure.
            unsubscribe();
        }
    }

    protected void realeas() {
        // Afterwards onStart would dereference null, so this instance must not be started again.
        context = null;
    }
}
