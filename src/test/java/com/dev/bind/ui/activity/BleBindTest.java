package com.dev.bind.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.library.bind.ui.IBindUIService;
import com.calsalio.sdk.LibraryRegistry;
import com.calsalio.stubs.ble.BleDeviceStandIn;
import com.dev.bind.ui.R;
import com.zalrivia.library.basecore.http.api.BaseApi;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Binding a BLE mattress from the add-device screen: the product's instructions lead to the scan,
 * which finds the mattress stand-in, asks the cloud to bind it to the account and reads the new device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BleBindTest {

    private LoopbackServer server;
    private BleDeviceStandIn ble;

    @Before
    public void setUp() throws Exception {
        // one answer for the user, the product list and the bind request
        server = new LoopbackServer("{\"code\":0,\"data\":{\"userId\":\"u-1\",\"deviceId\":\"dev-9\",\"deviceTypeVos\":[{"
                + "\"deviceTypeId\":6,\"deviceTypeName\":\"Mattress\",\"product\":[{\"productId\":1061,"
                + "\"productName\":\"BLE mattress\",\"moduleId\":1,\"bindType\":2,\"deviceTypeId\":6,\"deviceSubtypeId\":1}]}]}}");
        OkHttpManager.release();
        RetrofitManager.release();
        ReflectionHelpers.setStaticField(BaseApi.class, "instance", null);
        ReflectionHelpers.setStaticField(BaseApi.class, "builder", null);
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
        AppGlobalHost.setHostHttp(server.url());
        AuthModel auth = new AuthModel();
        auth.setAccessToken("token-1");
        auth.setRefreshToken("refresh-1");
        TokenManager.getInstance().setAuthModel(auth);
        ble = new BleDeviceStandIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ble.close();
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickRow(RecyclerView list, View inside) {
        View row = inside;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void scanFindsTheMattressAndBindsItToTheAccount() throws Exception {
        ble.mattress("C8:FD:19:00:00:61");
        // the device list opens the add-device screen through the bind UI service
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LibraryRegistry.getService(IBindUIService.class).startDevBind(list, null);
        MainBindActivity index = Robolectric.buildActivity(MainBindActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView products = index.findViewById(R.id.lv_home);
        idleUntil(() -> find(products, "BLE mattress") != null);
        clickRow(products, find(products, "BLE mattress"));
        InstructionActivity instruction = Robolectric.buildActivity(InstructionActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        ((CheckBox) instruction.findViewById(R.id.sureabove)).setChecked(true);
        instruction.findViewById(R.id.start_scan).performClick();
        Intent scan = shadowOf(instruction).getNextStartedActivity();
        assertEquals(ScanAndBindActivity.class.getName(), scan.getComponent().getClassName());

        ScanAndBindActivity activity = Robolectric.buildActivity(ScanAndBindActivity.class, scan).setup().get();
        TextView state = activity.findViewById(R.id.scan_bind_state);
        idleUntil(() -> activity.getString(R.string.bind_bindding_over).contentEquals(state.getText()));
        int bind = server.requests.indexOf("POST /v1/device/bind");
        assertTrue(server.requests.toString(), bind >= 0);
        assertTrue(server.bodies.get(bind), server.bodies.get(bind).contains("mac=C8FD19000061&productId=1061"));
        assertTrue(server.requests.toString(), server.requests.subList(bind, server.requests.size()).stream()
                .anyMatch(r -> r.startsWith("GET /v1/device/get?")));
        assertEquals(activity.getString(R.string.bind_bindding_over), state.getText().toString());
    }
}
