/*
 * Static settings for the binding UI: an enabled flag, a list of blocked product IDs,
 * location-related switches and a hook that decides whether location is on. Callers fill these in
 * with the setters, and the rest of the package reads them back. LocationUtils reads the hook
 * through getLocationCallback. installDefaultLocationCallback points the hook at
 * checkLocationServiceEnabled. Blocked IDs are kept as strings, so blocking by int or by String
 * shares one list. removeBlockedProducts applies that list to product lists in place.
 */
package com.dev.bind.ui.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.BindManager;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomSettings {
    protected static boolean enabled;
    private static CheckLocationCallback locationCallback;
    /**
     * Product IDs in decimal string form with no duplicates, because blockProductIdString checks
     * before adding; lookups scan the list one item at a time.
     */
    protected static final List<String> blockedProductIds = new ArrayList<>();
    private static boolean backgroundLocationAllowed = false;
    private static boolean forceLocationCheck = false;
    private static boolean showProductCode = false;

    public interface CheckLocationCallback {
        boolean isLocationEnabled(Context context);
    }

    public static void setLocationCallback(CheckLocationCallback callback) {
        locationCallback = callback;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Only true is forwarded to BindManager. Passing false changes the local flag and leaves
     * BindManager's setting as it was.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void setBackgroundLocationAllowed(boolean allowed) {
        if (allowed) {
            BindManager.getInstance().setBackgroundLocationAllowed(true);
        }
        backgroundLocationAllowed = allowed;
    }

    public static boolean isBackgroundLocationAllowed() {
        return backgroundLocationAllowed;
    }

    /**
     * Replaces any callback set earlier with checkLocationServiceEnabled.
     */
    public static void installDefaultLocationCallback() {
        locationCallback = CustomSettings::checkLocationServiceEnabled;
    }

    /**
     * 获取接口回调
     */
    protected static CheckLocationCallback getLocationCallback() {
        return locationCallback;
    }

    public static boolean isProductIdBlocked(String productId) {
        return blockedProductIds.contains(productId);
    }

    /**
     * On API 19 and above the result is false when the mode setting cannot be read or is off. It
     * is true when no LocationManager is available. Otherwise it is true only when the GPS or
     * network provider is enabled, so enabled providers [passive] give false. Older versions only
     * require the allowed-providers setting to be non-empty.
     */
    public static boolean checkLocationServiceEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                return false;
            }
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null)
                return true;
            List<String> providers = lm.getProviders(true);
            Logc.log("LocationManager.getProviders(true)=" + providers);
            if (providers == null || providers.size() <= 0)
                return false;
            return providers.contains(LocationManager.GPS_PROVIDER) || providers.contains(LocationManager.NETWORK_PROVIDER);
        } else {
            String providers = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(providers);
        }
    }

    public static void setForceLocationCheck(boolean isCheck) {
        forceLocationCheck = isCheck;
    }

    public static boolean isForceLocationCheck() {
        return forceLocationCheck;
    }

    public static void setEnabled(boolean enabled) {
        CustomSettings.enabled = enabled;
    }

    /**
     * int 12 is stored as "12", the same entry blockProductIdString("12") would add.
     */
    public static void blockProductId(int productId) {
        blockProductIdString(String.valueOf(productId));
    }

    public static void blockProductIdString(String productId) {
        if (!blockedProductIds.contains(productId))
            blockedProductIds.add(productId);
    }

    /**
     * Removes blocked products through the iterator, which changes each bean's list itself, so
     * those lists must support removal. Each ID is compared in decimal string form: a product with
     * ID 12 is dropped after blockProductId(12). A null argument or a bean with a null list is
     * skipped.
     */
    public static void removeBlockedProducts(List<DevTypeIdBean> devTypeIdBeans) {
        if (devTypeIdBeans == null) return;

        for (DevTypeIdBean bean : devTypeIdBeans) {
            List<DevProductBean> list = bean.getProduct();
            if (list == null) continue;

            Iterator<DevProductBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                DevProductBean devProductBean = iterator.next();
                String productId = String.valueOf(devProductBean.getProductId());
                if (blockedProductIds.contains(productId))
                    iterator.remove();
            }
        }
    }

    /**
     * 产品列表是否显示产品编码
     */
    public static boolean isShowProductCode() {
        return showProductCode;
    }

    public static void setShowProductCode(boolean show) {
        showProductCode = show;
    }
}
