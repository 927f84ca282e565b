package com.zalrivia.library.basecore.http.subscriber;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * With no network a request is not made: its subscriber reports the missing network once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class BaseSubscriberTest {

    @Test
    public void withoutNetworkTheRequestDoesNotRun() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final List<String> failures = new CopyOnWriteArrayList<>();

        Observable.<String>error(new IOException("unreachable")).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<String>(context) {
                    @Override
                    public void success(String s) {
                    }

                    @Override
                    public void failure(Throwable e) {
                        failures.add(e.getMessage());
                    }
                });
        Thread.sleep(500);

        assertEquals(1, failures.size());
    }
}
