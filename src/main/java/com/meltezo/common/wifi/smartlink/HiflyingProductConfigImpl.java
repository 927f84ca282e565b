/*
 * Provisions a device onto the router's Wi-Fi through the Hiflying multicast smart-link library,
 * then binds the device it found. The constructor copies the product id, scan type and bind type
 * from the config bean. init adds a SmartlinkInterceptor only on the QR scan path.
 * onProductStartConfig reads the router Wi-Fi and the DeviceTempBean args from moduleBean, takes
 * the device identifier from the QR code and starts the linker, whose listener reports discovery
 * or timeout to onModuleConfigListener. onProductStartBind later puts that same identifier field
 * into a JSON body for bindForCLink.
 */
package com.meltezo.common.wifi.smartlink;

import android.app.Activity;
import android.text.TextUtils;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.wifi.bean.ClinkWifiConfigBean;
import com.meltezo.common.wifi.factory.BaseClinkWifiProductFactory;
import com.meltezo.common.wifi.interceptor.SmartlinkInterceptor;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.bean.WiFiBean;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import org.json.JSONException;
import org.json.JSONObject;

public class HiflyingProductConfigImpl extends BaseClinkWifiProductFactory {
    private ClinkWifiConfigBean wifiConfigBean;

    private ISmartLinker smartLinker;
    private DeviceTempBean tempBean;
    /**
     * 1：二维码
     */
    private int scanType = 0;
    /**
     * 1：mac
     * 2：imei
     * 3：sn
     */
    private int bindType = 0;

    private OnSmartLinkListener onSmartLinkListener = null;

    /**
     * Set only when scanType is 1, in onProductStartConfig; otherwise it stays null and both
     * discovery and bind use that null.
     */
    private String identifier = null;

    public HiflyingProductConfigImpl(ClinkWifiConfigBean wifiConfigBean) {
        this.wifiConfigBean = wifiConfigBean;
        productId = wifiConfigBean.getProductId();
        scanType = wifiConfigBean.getScanType();
        bindType = wifiConfigBean.getBindType();
    }

    @Override
    public void init(DevArgsBean args) {
        super.init(args);
        // Scan type 0 runs without an interceptor and 1 creates and initializes one with the same
        // args; any other value leaves the field as super.init left it.
        if (scanType == 0) {
            interceptor = null;
        } else if (scanType == 1) {
            interceptor = new SmartlinkInterceptor(getModuleId(), wifiConfigBean);
            interceptor.init(args);
        }

    }


    private OnSmartLinkListener initSmartLink() {
        return new OnSmartLinkListener() {

            @Override
            public void onLinked(SmartLinkedModule module) {
                Logc.debug(BaseClinkProductFactory.TAG, "onLinked : " + module.toString());
            }

            @Override
            public void onCompleted() {
                Logc.debug(BaseClinkProductFactory.TAG, "onCompleted");
                // A null identifier leaves whatever identify moduleBean already holds.
                if (identifier != null) {
                    moduleBean.setIdentify(identifier);
                }
                // Completion alone counts as discovery, whether or not onLinked was called before
                // it.
                onModuleConfigListener.onModuleDiscover(moduleBean);
            }

            @Override
            public void onTimeOut() {
                Logc.debug(BaseClinkProductFactory.TAG, "onTimeOut");
                // Timeouts are reported to the config listener with failure code 4.
                onModuleConfigListener.onMuduleConfigFailed(4, "smart config timeout!");
            }
        };
    }

    /**
     * 开始配网，返回0表示启动成功，-1表示启动失败
     */
    private int startSmartConfig(Activity activity, String ssidName, String ssidPwd) {
        Logc.debug(BaseClinkProductFactory.TAG, "startSmartConfig...");


        // The linker comes from getInstance, so the listener is set again on each start to route
        // callbacks to this object, and a run still in progress is stopped before the new start.
        smartLinker = MulticastSmartLinker.getInstance();
        onSmartLinkListener = initSmartLink();
        smartLinker.setOnSmartLinkListener(onSmartLinkListener);
        try {
            if (smartLinker.isSmartLinking()) {
                smartLinker.stop();
            }
            // The library takes the password before the SSID.
            smartLinker.start(activity.getApplicationContext(), ssidPwd, ssidName);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            Logc.debug(BaseClinkProductFactory.TAG, "smartLinker.start, Exception:" + e.getMessage());
        }
        // Any exception from stop or start lands here, so callers get -1 for failure and 0 for a
        // started run.
        return -1;
    }

    private void stopSmartConfig() {
        Logc.debug(BaseClinkProductFactory.TAG, "stopSmartConfig");
        if (null != smartLinker) {
            // The listener is detached before stopping, so this object gets no callback once it
            // has asked for a stop.
            smartLinker.setOnSmartLinkListener(null);
            smartLinker.stop();
        }
    }


    @Override
    protected void onProductDestroy() {
        Logc.debug(BaseClinkProductFactory.TAG, "onProductDestroy");
        stopSmartConfig();
        // With the field cleared, a later stopSmartConfig does nothing.
        smartLinker = null;
    }


    @Override
    public int onProductStartConfig() {
        //获取路由器wifi信息
        WiFiBean wifiBean = moduleBean.getRouterWiFi();
        if (wifiBean == null) {
            Logc.debug(BaseClinkProductFactory.TAG, "routerWiFi == null)");
            // Return codes: 1 for missing Wi-Fi, args or QR code, 2 for args of another type,
            // otherwise startSmartConfig's 0 or -1.
            return 1;
        }

        Object args = moduleBean.getArgs();
        if (args == null) {
            Logc.debug(BaseClinkProductFactory.TAG, "args == null");
            return 1;
        } else if (args instanceof DeviceTempBean) {
            tempBean = (DeviceTempBean) args;
        } else {
            Logc.debug(BaseClinkProductFactory.TAG, "!(args instanceof DeviceTempBean)");
            return 2;
        }

        String qrCode = tempBean.qrCode;
        // An empty QR code is fatal only on the QR scan path; with scanType 0 the code is not
        // read.
        if (scanType == 1 && TextUtils.isEmpty(qrCode)) {
            Logc.debug(BaseClinkProductFactory.TAG, "qrCode is empty");
            return 1;
        }

        if (scanType == 1) {
            // The identifier is the text after the last slash: "foo/bar/A1B2" splits to [foo, bar,
            // A1B2] and gives "A1B2", while a code with no slash is used whole.
            if (tempBean.qrCode.contains("/")) {
                String[] qrCodes = tempBean.qrCode.split("/");
                identifier = qrCodes[qrCodes.length - 1];
            } else {
                identifier = tempBean.qrCode;
            }
        }


        return startSmartConfig(activity, wifiBean.getSsid(), wifiBean.getPassword());
    }


    @Override
    protected void onProductStopConfig() {
        Logc.debug(BaseClinkProductFactory.TAG, "onProductStopConfig");
        stopSmartConfig();
    }


    @Override
    public int onProductStartBind() {
        Logc.trace("bind====: onProductStartBind");
        String baseBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The bind type picks the extra key (1 mac, 2 imei, 3 sn); other values add none, and
            // wifiId and deviceId always carry the identifier.
            if (bindType == 1) {
                jsonObject.put("mac", identifier);
            } else if (bindType == 2) {
                jsonObject.put("imei", identifier);
            } else if (bindType == 3) {
                jsonObject.put("sn", identifier);
            }
            jsonObject.put("wifiId", identifier);
            jsonObject.put("deviceId", identifier);
            baseBody = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error is reported to the register listener with code 1.
            onModuleRegisterListener.onRegisterFailed(1, e);
        }

        bindForCLink(identifier, baseBody);
        // The method returns 0 whether or not the JSON was built.
        return 0;
    }

}
