package com.calsalio.bind.ble.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.bind.ble.BleBindModule;
import com.calsalio.module.ModuleRegistry;
import com.calsalio.module.callback.OnModuleConfigListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Bluetooth enable request: the user's answer reaches the bind module and the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShadowBleActivityTest {

    /** A bind module that tells what it hears, at the given id; no device yet: only the listener is taken. */
    private static void registerModuleAt(int moduleId, List<String> heard) {
        BleBindModule module = new BleBindModule();
        module.onModuleConfig(null, null, new OnModuleConfigListener() {
            public void onModuleDiscover(Object device) {
            }

            public void onModuleState(int state, String message) {
            }

            public void onMuduleConfigFailed(int status, String message) {
                heard.add("module " + status);
            }
        });
        ModuleRegistry.getInstance().registerModuleAt(moduleId, module);
    }

    @Test
    public void aRefusalAfterRotationReachesTheModuleAndTheListener() {
        List<String> heard = new ArrayList<>();
        registerModuleAt(4711, heard);
        ShadowBleActivity.bluetoothStateListener = new OnBluetoothStateListener() {
            public void onBluetoothOpenFailed() {
                heard.add("listener refused");
            }

            public void onBluetoothOpenSucess() {
                heard.add("listener on");
            }
        };
        ActivityController<ShadowBleActivity> screen = Robolectric.buildActivity(ShadowBleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShadowBleActivity.class).putExtra("moduleId", 4711)).setup();
        // the screen rotates while the enable dialog shows, then the user refuses
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(0xbe, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("listener refused", "module 15"), heard);
        screen.destroy();
    }

    @Test
    public void theWifiModulesRequestKeepsItsModuleAfterRotation() {
        List<String> heard = new ArrayList<>();
        registerModuleAt(4712, heard);
        ActivityController<com.calsalio.ble.wifi.ui.ShadowBleActivity> screen = Robolectric.buildActivity(
                com.calsalio.ble.wifi.ui.ShadowBleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        com.calsalio.ble.wifi.ui.ShadowBleActivity.class).putExtra("moduleId", 4712)).setup();
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(0xbe, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("module 15"), heard);
        screen.destroy();
    }
}
