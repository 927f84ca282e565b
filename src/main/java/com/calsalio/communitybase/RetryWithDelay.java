package com.calsalio.communitybase;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Retries a request that failed for lack of network up to count times, waiting delay ms before
 * the first retry and increaseDelay ms longer before each next one. Other errors pass at once.
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int count;
    private final long delay;
    private final long increaseDelay;

    public RetryWithDelay(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.zipWith(Observable.range(1, count + 1), new Func2<Throwable, Integer, Wrapper>() {
            @Override
            public Wrapper call(Throwable throwable, Integer attempt) {
                return new Wrapper(throwable, attempt);
            }
        }).flatMap(new Func1<Wrapper, Observable<?>>() {
            @Override
            public Observable<?> call(Wrapper wrapper) {
                if (wrapper.attempt <= count && isNetworkError(wrapper.throwable)) {
                    long wait = delay + (wrapper.attempt - 1) * increaseDelay;
                    return Observable.timer(wait, TimeUnit.MILLISECONDS);
                }
                return Observable.error(wrapper.throwable);
            }
        });
    }

    private static boolean isNetworkError(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof IOException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    private static final class Wrapper {
        final Throwable throwable;
        final int attempt;

        Wrapper(Throwable throwable, int attempt) {
            this.throwable = throwable;
            this.attempt = attempt;
        }
    }
}
