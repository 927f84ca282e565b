package com.dev.bind.ui.activity;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.qrcodelib.CodeScanView;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleepdevlib.DeviceListActivity;
import com.calsalio.stubs.ble.BleDeviceStandIn;
import com.dev.bind.ui.R;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Binding a BLE mattress from the add-device screen: the product's instructions lead to the scan,
 * which finds the mattress stand-in, asks the cloud to bind it to the account and reads the new device;
 * back on the device list (from Home's device icon), the list shows it. The mattress's QR code, scanned from the
 * add-device screen's QR icon, leads to the same scan and bind; a product's code leads to its instructions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BleBindTest {

    /** one answer for the user, the product list and the bind request */
    private static final String ANSWER = "{\"code\":0,\"data\":{\"userId\":\"u-1\",\"deviceId\":\"dev-9\",\"deviceTypeVos\":[{"
            + "\"deviceTypeId\":6,\"deviceTypeName\":\"Mattress\",\"product\":[{\"productId\":1061,"
            + "\"productName\":\"BLE mattress\",\"moduleId\":1,\"bindType\":2,\"deviceTypeId\":6,\"deviceSubtypeId\":1}]}]}}";
    private LoopbackServer server;
    private BleDeviceStandIn ble;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer(ANSWER);
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u-1");
        UserInfoManager.getInstance().setCurrentUser(user);
        server.signIn(RuntimeEnvironment.getApplication());
        ble = new BleDeviceStandIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UserInfoManager.getInstance().clearUser();
        ble.close();
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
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
        // Home's device icon opens the device list, whose add button opens the add-device screen
        server.body = "{\"code\":0,\"data\":null}";
        DolphinMainActivity main = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        main.findViewById(com.calsalio.sleep.dolphin.R.id.rb_home).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(com.calsalio.sleep.dolphin.R.id.iv_home_dev).performClick();
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idleUntil(() -> !server.bodiesOf("POST /v1/device/getBind").isEmpty());
        server.body = ANSWER;
        list.get().findViewById(com.calsalio.sleepdevlib.R.id.iv_add_dev).performClick();
        list.pause().stop();
        MainBindActivity index = Robolectric.buildActivity(MainBindActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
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
        assertTrue(activity.isFinishing());

        // back on the device list, it asks the cloud again and shows the bound mattress
        server.body = "{\"code\":0,\"data\":[{\"deviceId\":\"dev-9\",\"deviceName\":\"Bedroom mattress\","
                + "\"deviceTypeId\":6,\"deviceSubtypeId\":1,\"productIcon\":\"\"}]}";
        index.onBackPressed();
        int asked = server.bodiesOf("POST /v1/device/getBind").size();
        list.start().resume();
        ListView rows = ((PullToRefreshListView) list.get().findViewById(com.calsalio.sleepdevlib.R.id.lv_device)).getRefreshableView();
        idleUntil(() -> find(rows, "Bedroom mattress") != null);
        assertTrue(server.bodiesOf("POST /v1/device/getBind").size() > asked);
        assertTrue(find(rows, "Bedroom mattress") != null);
    }

    @Test
    public void scannedQrCodeOfTheMattressOpensItsScanAndBind() {
        MainBindActivity index = Robolectric.buildActivity(MainBindActivity.class).setup().get();
        QrCodeScanActivity scan = scanFrom(index, "http://www.calsalio.com/qrcode/2/1/6/1/C8FD19000061");

        Intent next = shadowOf(index).getNextStartedActivity();
        assertTrue(scan.isFinishing());
        assertEquals(ScanAndBindActivity.class.getName(), next.getComponent().getClassName());
        DevProductBean product = (DevProductBean) next.getSerializableExtra("DevProductBean");
        assertEquals("C8FD19000061", product.getDeviceMacAddr());
        assertEquals(6, product.getDeviceTypeId());
        assertTrue(index.isFinishing());
    }

    @Test
    public void scannedProductCodeOpensTheProductsInstructionsAndThenItsScan() throws Exception {
        MainBindActivity index = Robolectric.buildActivity(MainBindActivity.class).setup().get();
        idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("/v1/device/getDeviceTypeAndHot")));
        // a product code: the app asks the cloud for product 1061 and opens its bind way
        server.body = "{\"code\":0,\"data\":{\"productId\":1061,\"productName\":\"BLE mattress\",\"moduleId\":1,"
                + "\"bindType\":2,\"deviceTypeId\":6,\"deviceSubtypeId\":1}}";
        scanFrom(index, "http://www.calsalio.com/qrcode?param={\"a\":1061,\"m\":\"C8FD19000061\"}");
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent started = shadowOf(index).getNextStartedActivity();
            if (started != null && InstructionActivity.class.getName().equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        assertTrue(server.requests.toString(), server.requests.stream()
                .anyMatch(r -> r.startsWith("GET /v1/device/getProductByIdOrCode?") && r.contains("productId=1061")));
        DevProductBean product = (DevProductBean) next[0].getSerializableExtra("DevProductBean");
        assertEquals("BLE mattress", product.getProductName());
        assertEquals("C8FD19000061", product.getDeviceMacAddr());

        // the scanned code takes the instructions straight to the scan
        InstructionActivity instruction = Robolectric.buildActivity(InstructionActivity.class, next[0]).setup().get();
        ((CheckBox) instruction.findViewById(R.id.sureabove)).setChecked(true);
        instruction.findViewById(R.id.start_scan).performClick();
        assertEquals(ScanAndBindActivity.class.getName(),
                shadowOf(instruction).getNextStartedActivity().getComponent().getClassName());
    }

    /** taps the add-device screen's QR icon and has its scanner read the code, as the scanner hands it to its delegate */
    private static QrCodeScanActivity scanFrom(MainBindActivity index, String code) {
        index.getWindow().getDecorView().findViewById(R.id.bind_next).performClick();
        QrCodeScanActivity scan = Robolectric.buildActivity(QrCodeScanActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        CodeScanView scanView = scan.findViewById(R.id.scan_view);
        ((QRCodeView.Delegate) ReflectionHelpers.getField(scanView, "delegate")).onScanQRCodeSuccess(code);
        return scan;
    }
}
