package com.calsalio.device.ui;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.ModuleType;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device detail screen, opened with the intent DeviceDetailSdkManager sends: its name row opens the
 * rename screen, its unbind button, once confirmed, unbinds the device and closes, its room row lists the
 * cloud's rooms and its permission row the users the device is shared with; its firmware row, with a newer
 * version, opens the upgrade screen, whose button starts the upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceDetailActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":{\"deviceId\":\"dev-0\",\"deviceName\":\"Bedroom belt\"}}");
        server.signIn(app);
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void theNameRowRenamesAndTheUnbindButtonUnbinds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId("dev-0");
        bean.setDeviceName("Bedroom belt");
        Intent open = new Intent(app, DeviceDetailActivity.class).putExtra("DeviceBean", bean);
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, open).setup().get();
        TextView name = detail.findViewById(R.id.device_detail_name);
        idleUntil(() -> "Bedroom belt".contentEquals(name.getText()));
        assertEquals("Bedroom belt", name.getText().toString());

        detail.findViewById(R.id.device_detail_name_lay).performClick();
        assertEquals(DeviceNameActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        ArrayList<View> unbind = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(unbind, detail.getString(R.string.device_detail_unbind),
                View.FIND_VIEWS_WITH_TEXT);
        server.body = "{\"code\":0,\"data\":\"\"}";
        unbind.get(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        idleUntil(detail::isFinishing);

        assertTrue(server.requests.toString(), server.requests.toString().contains("/device/unbind"));
        assertTrue(detail.isFinishing());
    }

    /** opens the detail of an own device (share 2) and waits for the cloud's device info */
    private DeviceDetailActivity openDetail() throws Exception {
        return openDetail(0);
    }

    private DeviceDetailActivity openDetail(int moduleType) throws Exception {
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId("dev-0");
        bean.setDeviceName("Bedroom belt");
        bean.setShare(2);
        bean.setModuleType(moduleType);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("DeviceBean", bean);
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, open).setup().get();
        TextView name = detail.findViewById(R.id.device_detail_name);
        idleUntil(() -> "Bedroom belt".contentEquals(name.getText()));
        return detail;
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void theRoomRowListsTheCloudsRoomsAndMovesTheDevice() throws Exception {
        DeviceDetailActivity detail = openDetail();
        server.body = "{\"code\":0,\"data\":[{\"houses\":[{\"rooms\":[{\"roomId\":1,\"roomName\":\"Bedroom\"},"
                + "{\"roomId\":2,\"roomName\":\"Living room\"}]}]}]}";
        detail.findViewById(R.id.device_detail_room_rl).performClick();
        DeviceRoomListActivity rooms = Robolectric.buildActivity(DeviceRoomListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = rooms.getWindow().getDecorView();
        idleUntil(() -> withText(root, "Living room") != null);

        View row = withText(root, "Living room");
        while (!(row instanceof SwipeMenuLayout)) {
            row = (View) row.getParent();
        }
        server.body = "{\"code\":0,\"data\":\"\"}";
        row.performClick();
        idleUntil(rooms::isFinishing);
        assertTrue(server.bodiesOf("POST /v1/device/update").toString(),
                server.bodiesOf("POST /v1/device/update").get(0).contains("roomId=2"));
    }

    @Test
    public void thePermissionRowListsTheUsersTheDeviceIsSharedWith() throws Exception {
        DeviceDetailActivity detail = openDetail();
        server.body = "{\"code\":0,\"data\":[{\"userId\":\"u2\",\"userName\":\"Mira\",\"avatar\":\"\",\"authTime\":\"2026-12-10\"},"
                + "{\"userId\":\"u3\",\"userName\":\"Leo\",\"avatar\":\"\",\"authTime\":\"2026-12-11\"}]}";
        ((View) withText(detail.getWindow().getDecorView(), detail.getString(R.string.device_detail_ctrl)).getParent()).performClick();
        DevicePermissionListActivity permissions = Robolectric.buildActivity(DevicePermissionListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = permissions.getWindow().getDecorView();
        idleUntil(() -> withText(root, "Leo") != null);

        assertNotNull(withText(root, "Mira"));
        assertNotNull(withText(root, "Leo"));
    }

    @Test
    public void theUpgradeButtonOfANewerFirmwareStartsTheUpgrade() throws Exception {
        // one answer for the device info, its config and the firmware check: a newer version 1.1.0
        server.body = "{\"code\":0,\"data\":{\"deviceId\":\"dev-0\",\"deviceName\":\"Bedroom belt\","
                + "\"oldDeviceVersion\":\"1.0.0\",\"newDeviceVersion\":\"1.1.0\",\"deviceVersionId\":12}}";
        DeviceDetailActivity detail = openDetail(ModuleType.WIFI.getType());
        View root = detail.getWindow().getDecorView();
        Intent[] next = new Intent[1];
        // the firmware row is ignored until the firmware check has answered
        idleUntil(() -> {
            View row = withText(root, detail.getString(R.string.device_detail_rom_version));
            if (row != null) {
                ((View) row.getParent()).performClick();
            }
            return (next[0] = shadowOf(detail).getNextStartedActivity()) != null;
        });
        ActivityController<DeviceFirewareUpgradeActivity> upgrade = Robolectric.buildActivity(DeviceFirewareUpgradeActivity.class, next[0]).setup();
        Button button = upgrade.get().findViewById(R.id.device_upgrade_btn);
        assertEquals(detail.getString(R.string.device_fireware_upgrade_start), button.getText().toString());

        button.performClick();
        idleUntil(() -> !server.bodiesOf("POST /v5x/app/api/firmware/upgrade/device/confirm").isEmpty());
        // leaving the screen stops the progress polling that the confirmed upgrade started
        upgrade.pause().stop().destroy();
        List<String> confirm = server.bodiesOf("POST /v5x/app/api/firmware/upgrade/device/confirm");
        assertTrue(server.requests.toString(), !confirm.isEmpty() && confirm.get(0).contains("deviceVersionId=12"));
        assertEquals(detail.getString(R.string.device_fireware_upgrade_text_ing), button.getText().toString());
        assertFalse(button.isEnabled());
    }
}
