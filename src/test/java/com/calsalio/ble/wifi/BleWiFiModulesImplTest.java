package com.calsalio.ble.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleConfigListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BleWiFiModulesImplTest {

    @Test
    public void twoDevicesOfOneScanAreReportedEachWithItsOwnMac() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        ModuleBean module = new ModuleBean();
        module.setModuleId(64);
        module.setDevType(0xA3);
        module.setDevSubType(1);
        List<ModuleBean> found = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BleWiFiModulesImpl().onModuleConfig(activity, module, new OnModuleConfigListener() {
            @Override
            public void onModuleDiscover(Object device) {
                found.add((ModuleBean) device);
            }

            @Override
            public void onModuleState(int state, String message) {
            }

            @Override
            public void onMuduleConfigFailed(int status, String message) {
            }
        });

        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        scan.onLeScan(device(adapter, "11:22:33:44:55:01"), -50, advert());
        scan.onLeScan(device(adapter, "11:22:33:44:55:02"), -60, advert());

        assertEquals(2, found.size());
        assertEquals("112233445501", found.get(0).getDevMacAddr());
        assertEquals("112233445502", found.get(1).getDevMacAddr());
    }

    private static BluetoothDevice device(BluetoothAdapter adapter, String mac) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("het_00A301");
        return device;
    }

    /** the maker's data: vendor 0xFFFF, brand 1, type 0x00A3, subtype 1, serial, WeChat and MAC bytes */
    private static byte[] advert() {
        return new byte[]{20, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 1, 0, (byte) 0xA3, 1, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0};
    }
}
