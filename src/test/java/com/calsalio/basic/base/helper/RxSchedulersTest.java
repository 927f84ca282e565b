package com.calsalio.basic.base.helper;

import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RxSchedulersTest {

    private static Object deliver(Observable<String> observable) throws InterruptedException {
        final AtomicReference<Object> got = new AtomicReference<>();
        observable.subscribe(got::set, got::set);
        for (int i = 0; i < 100 && got.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    private static ApiResult<String> result(int code, String msg, String data) {
        ApiResult<String> result = new ApiResult<>();
        result.setCode(code);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }

    @Test
    public void ioMainUnwrapsTheDataOfASuccessfulReply() throws Exception {
        Object got = deliver(Observable.just(result(0, "ok", "data")).compose(RxSchedulers.<String>_io_main()));
        assertEquals("data", got);
    }

    @Test
    public void ioMainTurnsAFailingCodeIntoAServerException() throws Exception {
        Object got = deliver(Observable.just(result(1003, "bad", null)).compose(RxSchedulers.<String>_io_main()));
        assertTrue(String.valueOf(got), got instanceof ServerException);
        assertEquals(1003, ((ServerException) got).getErrCode());
        assertEquals("bad", ((ServerException) got).getMessage());
    }
}
