package com.dev.bind.ui.activity;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.WiFiStateHelper;
import com.calsalio.library.bind.ui.IBindUIService;
import com.calsalio.sdk.LibraryRegistry;
import com.dev.bind.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The Wi-Fi form of a smartlink product: it takes the SSID of the phone's Wi-Fi, keeps Next off
 * for a short or empty password until "no password" is ticked, and its smartlink scan ends in the
 * failure screen when the smartlink stand-in finds nothing, whose Rescan opens the form again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WiFiInfoActivityTest {

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setFrequency(2412);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WiFiStateHelper.permissions);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    @Test
    public void formTakesTheSsidAndSmartlinkEndsInFailureWhoseRescanOpensTheFormAgain() throws Exception {
        Intent failedIntent = smartlinkFails();
        assertEquals(FailedActivity.class.getName(), failedIntent.getComponent().getClassName());

        FailedActivity failed = Robolectric.buildActivity(FailedActivity.class, failedIntent).setup().get();
        ArrayList<View> rescan = new ArrayList<>();
        failed.getWindow().getDecorView().findViewsWithText(rescan, failed.getString(R.string.bind_scanning_rescan),
                View.FIND_VIEWS_WITH_TEXT);
        rescan.get(0).performClick();

        Intent form = shadowOf(failed).getNextStartedActivity();
        assertEquals(WiFiInfoActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(1011, ((DevProductBean) form.getSerializableExtra("DevProductBean")).getProductId());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void aHiddenSsidIsNotTakenAsTheNetworkToConfigure() throws Exception {
        // the phone is on a network whose name Android does not tell ("<unknown ssid>")
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setFrequency(2412);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DevProductBean product = new DevProductBean();
        product.setProductId(1011);
        product.setModuleId(11);
        product.setBindType(1);
        LibraryRegistry.getService(IBindUIService.class).startDevBindToWiFiUI(list, product, null);
        WiFiInfoActivity form = Robolectric.buildActivity(WiFiInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> (Boolean) ReflectionHelpers.getField(form, "wifiConnected"));
        assertEquals(form.getString(R.string.dev_change_wifi), ((TextView) form.findViewById(R.id.ssid)).getText().toString());

        ((TextView) form.findViewById(R.id.pass)).setText("12345678");
        View next = form.findViewById(R.id.bind_next);
        assertTrue(next.isEnabled());
        next.performClick();

        // the prompt "Change Wi-Fi" is no network to configure the device with
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Opens a smartlink product's Wi-Fi form, goes on to the scan and returns the intent that its failure starts. */
    private static Intent smartlinkFails() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DevProductBean product = new DevProductBean();
        product.setProductId(1011);
        product.setProductName("Wi-Fi mattress");
        product.setModuleId(11);
        product.setBindType(1);
        product.setDeviceTypeId(6);
        product.setDeviceSubtypeId(3);
        // a Wi-Fi product opens its form through the bind UI service
        LibraryRegistry.getService(IBindUIService.class).startDevBindToWiFiUI(list, product, null);
        WiFiInfoActivity form = Robolectric.buildActivity(WiFiInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // the host tells of its Wi-Fi connection, as Android does once the form listens
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> "HomeNet".contentEquals(((TextView) form.findViewById(R.id.ssid)).getText())
                && (Boolean) ReflectionHelpers.getField(form, "wifiConnected"));

        assertEquals("HomeNet", ((TextView) form.findViewById(R.id.ssid)).getText().toString());
        TextView password = form.findViewById(R.id.pass);
        View next = form.findViewById(R.id.bind_next);
        password.setText("abc");
        assertFalse(next.isEnabled());
        password.setText("");
        assertFalse(next.isEnabled());
        ((CheckBox) form.findViewById(R.id.emptypass)).setChecked(true);
        assertTrue(next.isEnabled());
        assertEquals("", password.getHint().toString());

        next.performClick();
        InstructionActivity instruction = Robolectric.buildActivity(InstructionActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        ((CheckBox) instruction.findViewById(R.id.sureabove)).setChecked(true);
        instruction.findViewById(R.id.start_scan).performClick();
        Intent scan = shadowOf(instruction).getNextStartedActivity();
        ScanAndBindActivity activity = Robolectric.buildActivity(ScanAndBindActivity.class, scan).setup().get();
        // the smartlink stand-in finds no device: the scan runs out after 2 ticks here instead of 100
        ReflectionHelpers.setField(ReflectionHelpers.getField(activity, "bindSDK"), "scanTimeout", 2);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
