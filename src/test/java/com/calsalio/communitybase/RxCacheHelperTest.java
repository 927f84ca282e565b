package com.calsalio.communitybase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.http.cache.model.CacheMode;
import com.calsalio.http.cache.model.CacheResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxCacheHelperTest {

    private static RxCacheHelper.Cache cache(CacheMode mode, String key) {
        return new RxCacheHelper.Cache(RuntimeEnvironment.getApplication(), mode, key);
    }

    private static List<CacheResult<String>> run(RxCacheHelper.Cache cache, Observable<String> network) {
        return network.compose(RxCacheHelper.<String>handleCacheResult(cache, String.class))
                .toList().toBlocking().single();
    }

    @Test
    public void cacheAndRemoteServesTheKeptCopyBeforeTheNetworkOne() {
        run(cache(CacheMode.CACHEANDREMOTE, "feed-list"), Observable.just("first"));

        List<CacheResult<String>> results = run(cache(CacheMode.CACHEANDREMOTE, "feed-list"), Observable.just("second"));

        assertEquals(2, results.size());
        assertTrue(results.get(0).isCache());
        assertEquals("first", results.get(0).data);
        assertFalse(results.get(1).isCache());
        assertEquals("second", results.get(1).data);
    }

    @Test
    public void firstRemoteFallsBackToTheKeptCopyWhenTheNetworkFails() {
        run(cache(CacheMode.FIRSTREMOTE, "profile"), Observable.just("saved"));

        List<CacheResult<String>> results = run(cache(CacheMode.FIRSTREMOTE, "profile"),
                Observable.<String>error(new IOException("offline")));

        assertEquals(1, results.size());
        assertTrue(results.get(0).isCache());
        assertEquals("saved", results.get(0).data);
    }

    @Test
    public void withoutAKeyNothingIsKept() {
        run(cache(CacheMode.CACHEANDREMOTE, null), Observable.just("a"));
        List<CacheResult<String>> results = run(cache(CacheMode.CACHEANDREMOTE, null), Observable.just("b"));

        assertEquals(1, results.size());
        assertEquals("b", results.get(0).data);
    }
}
