package com.calsalio.communitybase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetryWithDelayTest {

    private static Observable<String> failing(final AtomicInteger calls, final Throwable error, final int failures) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (calls.incrementAndGet() <= failures) {
                    subscriber.onError(error);
                } else {
                    subscriber.onNext("ok");
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Test
    public void networkErrorsAreRetriedUntilTheRequestSucceeds() {
        AtomicInteger calls = new AtomicInteger();
        String result = failing(calls, new IOException("timeout"), 2)
                .retryWhen(new RetryWithDelay(3, 1, 1))
                .toBlocking().single();

        assertEquals("ok", result);
        assertEquals(3, calls.get());
    }

    @Test
    public void otherErrorsAndExhaustedRetriesReachTheSubscriber() {
        AtomicInteger calls = new AtomicInteger();
        try {
            failing(calls, new IllegalStateException("bad data"), 5)
                    .retryWhen(new RetryWithDelay(3, 1, 1))
                    .toBlocking().single();
        } catch (IllegalStateException e) {
            assertEquals(1, calls.get());
        }

        AtomicInteger networkCalls = new AtomicInteger();
        try {
            failing(networkCalls, new IOException("down"), 5)
                    .retryWhen(new RetryWithDelay(2, 1, 0))
                    .toBlocking().single();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
        assertEquals(3, networkCalls.get());
    }
}
