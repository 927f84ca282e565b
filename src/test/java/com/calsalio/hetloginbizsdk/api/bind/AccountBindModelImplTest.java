package com.calsalio.hetloginbizsdk.api.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.communitybase.ApiPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Binding a phone to the account sends the account, the password and the code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountBindModelImplTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":\"ok\"}");
        server.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void bindingSendsThePassword() throws Exception {
        new AccountBindModelImpl().setBindAccount("", "13800000000", "e10adc3949ba59abbe56e057f20f883e", "123456")
                .subscribe(result -> { }, error -> { });
        LoopbackServer.idleUntil(() -> !server.bodiesOf("POST " + ApiPaths.AccountBind.SET_ACCOUNT).isEmpty());

        List<String> bodies = server.bodiesOf("POST " + ApiPaths.AccountBind.SET_ACCOUNT);
        assertEquals(server.requests.toString(), 1, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).contains("password=e10adc3949ba59abbe56e057f20f883e"));
    }
}
