package com.calsalio.bluetoothbase.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The check before a BLE connect reports ready, Bluetooth off or permission denied to the handler named for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionCheckTest {

    private final List<String> events = new ArrayList<>();
    private Application app;
    private BluetoothAdapter adapter;

    private Action1<Object> record(final String event) {
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                events.add(event);
            }
        };
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        PermissionCheck.init(app);
        for (String event : new String[]{PermissionCheck.EVENT_DENY, PermissionCheck.EVENT_BLUETOOTH_OFF,
                PermissionCheck.EVENT_GPS_OFF, PermissionCheck.EVENT_READY}) {
            PermissionCheck.getInstance().with(event, record(event));
        }
    }

    @Test
    public void grantedAndBluetoothOnIsReady() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter).setEnabled(true);
        PermissionCheck.getInstance().check();
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        assertEquals(PermissionCheck.EVENT_READY, events.get(0));
    }

    @Test
    public void bluetoothOffIsReported() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter).setEnabled(false);
        PermissionCheck.getInstance().check();
        ShadowLooper.idleMainLooper();
        assertEquals(PermissionCheck.EVENT_BLUETOOTH_OFF, events.get(0));
    }

    @Test
    public void deniedPermissionIsReported() {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        PermissionCheck.getInstance().check();
        ShadowLooper.idleMainLooper();
        PermissionHelper.getInstance(app).onRequestPermissionsResult(42,
                new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(PermissionCheck.EVENT_DENY, events.get(0));
    }
}
