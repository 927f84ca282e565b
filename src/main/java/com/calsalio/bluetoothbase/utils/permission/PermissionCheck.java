package com.calsalio.bluetoothbase.utils.permission;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.base.RxManage;
import com.calsalio.bluetoothbase.utils.BleUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 连接前的检查：权限、蓝牙开关、定位开关。结果按事件名回调 with() 登记的处理：
 * bluetooth_deny、defy_open_bluetooth、defy_open_gps、bluetooth_ready
 */
public class PermissionCheck {

    public static final String EVENT_DENY = "bluetooth_deny";
    public static final String EVENT_BLUETOOTH_OFF = "defy_open_bluetooth";
    public static final String EVENT_GPS_OFF = "defy_open_gps";
    public static final String EVENT_READY = "bluetooth_ready";

    private static volatile PermissionCheck instance;
    private static Context context;

    public RxManage mRxManage = new RxManage();
    private final Map<String, Action1<Object>> actions = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static PermissionCheck getInstance() {
        if (instance == null) {
            synchronized (PermissionCheck.class) {
                if (instance == null) {
                    instance = new PermissionCheck();
                }
            }
        }
        return instance;
    }

    /**
     * 登记某一结果的处理，同名的新处理替换旧的
     */
    public PermissionCheck with(String event, Action1<Object> action) {
        synchronized (actions) {
            actions.put(event, action);
        }
        return this;
    }

    public void check() {
        if (context == null) {
            throw new NullPointerException("PermissionCheck is not init");
        }
        PermissionHelper.getInstance(context).request(new PermissionHelper.OnPermissionResultListener() {
            @Override
            public void onGranted() {
                checkSwitches();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                post(EVENT_DENY, deniedPermissions);
            }
        }, requiredPermissions());
    }

    private void checkSwitches() {
        if (!BleUtil.isBleEnable(context)) {
            post(EVENT_BLUETOOTH_OFF, null);
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 31 && !isLocationEnable()) {
            // 6.0 至 11 扫描BLE需要打开定位
            post(EVENT_GPS_OFF, null);
        } else {
            post(EVENT_READY, null);
        }
    }

    private boolean isLocationEnable() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static String[] requiredPermissions() {
        if (Build.VERSION.SDK_INT >= 31) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    private void post(final String event, final Object value) {
        final Action1<Object> action;
        synchronized (actions) {
            action = actions.get(event);
        }
        if (action == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                action.call(value);
            }
        });
    }
}
