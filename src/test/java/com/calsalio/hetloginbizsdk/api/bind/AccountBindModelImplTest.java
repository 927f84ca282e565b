package com.calsalio.hetloginbizsdk.api.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ApiPaths;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.ui.activity.SetPwdActivity;
import com.calsalio.ui.sdk.CommonEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Binding a phone to the account sends the account, the password and the code; the password is the one
 * checked before.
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

    @Test
    public void theCheckedPasswordIsKeptForTheBind() throws Exception {
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_bind_before", true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SetPwdActivity.class).putExtra("type", 7);
        SetPwdActivity check = Robolectric.buildActivity(SetPwdActivity.class, start).setup().get();
        ((CommonEditText) check.findViewById(R.id.et_password)).setText("sleep123");
        check.findViewById(R.id.btn_next).performClick();
        LoopbackServer.idleUntil(check::isFinishing);

        assertEquals(MD5.encrypt("sleep123"), SharePreferencesUtil.getString(RuntimeEnvironment.getApplication(), "bind_pwd_md5"));
    }
}
