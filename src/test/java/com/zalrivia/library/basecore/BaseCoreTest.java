package com.zalrivia.library.basecore;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.cloud.CloudStandIn;
import com.calsalio.sleep.dolphin.biz.api.GoodNightApi;
import com.zalrivia.library.basecore.http.api.BaseApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * Changing the host rebuilds BaseApi, which the start had already built against its own host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaseCoreTest {

    @Test
    public void changeHostReachesBaseApisRequests() throws Exception {
        BaseApi.getInstance();
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0)) {
            BaseCore.helper().changeHost(cloud.host());
            OkHttpManager.setCertificates(cloud.certificate());
            AtomicReference<String> city = new AtomicReference<>();
            new GoodNightApi().getLocation().subscribe(location -> city.set(location.getCity()), error -> city.set(error.toString()));
            for (int i = 0; i < 50 && city.get() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Hangzhou", city.get());
        }
    }
}
