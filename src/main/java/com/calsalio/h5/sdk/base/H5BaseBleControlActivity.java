/*
 * Hosts a device-control H5 page and lets it reach the device's Bluetooth features. During setup
 * this activity registers itself on the bridge manager as the BLE data source. BLE requests from
 * the page arrive through the IGetBleDataInterface methods and are handed to abstract *Com methods
 * for a subclass to carry out. The subclass pushes status, state, power and proxied HTTP back
 * through the bridge manager. The subclass's BLE component is created after the parent's setup and
 * torn down after the parent's teardown.
 */
package com.calsalio.h5.sdk.base;

import android.os.Bundle;

import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.H5BridgeManager;

import java.util.TreeMap;

public abstract class H5BaseBleControlActivity extends H5CommonBaseControlActivity implements IGetBleDataInterface {

    private final String TAG = H5BaseBleControlActivity.class.getSimpleName();

    @Override
    protected void send(String method, IMethodCallBack callBack) {

    }


    /**
     * Runs from the parent's initData just after the bridge manager is built, so the page's BLE
     * requests reach this activity's IGetBleDataInterface methods.
     */
    @Override
    public void initExtraH5NativeBridge() {
        if (h5BridgeManager != null) {
            h5BridgeManager.setGetBleeDataInterface(this);
        }

    }

    @Override
    public void initControlData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds the web view and the bridge manager and registers this activity as
        // the BLE source, so initBleManagerCom starts with all of that in place.
        super.onCreate(savedInstanceState);
        initBleManagerCom();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy first destroys the web view and drops the bus listeners; only after that
        // is the BLE component torn down.
        super.onDestroy();
        destroyBleManagerCom();
    }


    protected abstract void setBLETimeDataCom(IH5BleCallBack h5BleCallBack);


    protected abstract void initBleManagerCom();

    protected abstract void destroyBleManagerCom();


    protected abstract void getBLETimeDataCom(IH5BleCallBack h5BleCallBack);


    protected abstract void getBLERealTimeDataCom(IH5BleCallBack h5BleCallBack);

    protected abstract void getBLEHistoryDataCom(IH5BleHistroyCallBack h5BleHistroyCallBack);

    protected abstract void clearBleHistroyDateCom();

    /**
     * Forwards status to the page through the bridge manager, as do the helpers below; each
     * silently does nothing while the manager is null.
     */
    public void sendBLEStatusData(String data) {
        if (h5BridgeManager != null) {
            h5BridgeManager.sendBLEStatusData(data);
        }
    }

    public void sendBleState(int errorType) {
        if (h5BridgeManager != null) {
            h5BridgeManager.sendBleState(errorType);
        }
    }


    public void sendBLEPower(int power) {
        if (h5BridgeManager != null) {
            h5BridgeManager.sendBLEPower(power);
        }
    }

    public void relNativeProxyHttp(String url, TreeMap<String, String> hashMap, int modth, int modth_url, IMethodCallBack callNativeBack) {
        if (h5BridgeManager != null) {
            h5BridgeManager.relNativeProxyHttp(url, hashMap, modth, modth_url, callNativeBack);
        }
    }

    /**
     * IGetBleDataInterface calls are passed unchanged to the matching abstract *Com method, and
     * the callback goes with them for the subclass to answer.
     */
    @Override
    public void getBLERealTimeData(IH5BleCallBack h5BleCallBack) {
        getBLERealTimeDataCom(h5BleCallBack);
    }

    @Override
    public void getBLEHistoryData(IH5BleHistroyCallBack h5BleHistroyCallBack) {
        getBLEHistoryDataCom(h5BleHistroyCallBack);
    }

    @Override
    public void clearBleHistroyDate() {
        clearBleHistroyDateCom();
    }

    @Override
    public void setBLETimeData(IH5BleCallBack h5BleCallBack) {
        setBLETimeDataCom(h5BleCallBack);
    }

    @Override
    public void getBLETimeData(IH5BleCallBack h5BleCallBack) {
        getBLETimeDataCom(h5BleCallBack);
    }
}
