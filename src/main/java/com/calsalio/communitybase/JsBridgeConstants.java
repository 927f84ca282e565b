/*
 * Holds shared constants. The strings are names for bridge responses and pushed events: HTTP
 * results, BLE data and state, Bluetooth adapter and network state, device info, alerts, image
 * saving, the app's bridge version and language, and the "updata" run, control, error, config and
 * on/off pushes. The integers are state codes.
 */
package com.calsalio.communitybase;

public class JsBridgeConstants {
    public static final int ONE = 1;

    public static final String HTTP_RESPONSE_SUCCESS = "httpResponseSuccess";
    public static final String HTTP_RESPONSE_ERROR = "httpResponseError";

    public static final String GET_BLE_REAL_TIME_DATA_RESPONSE = "getBLERealTimeDataResponse";
    public static final String GET_BLE_TIME_DATA_RESPONSE = "getBLETimeDataResponse";
    public static final String SET_BLE_TIME_DATA_RESPONSE = "setBLETimeDataResponse";
    public static final String GET_BLE_HISTORY_DATA_RESPONSE= "getBLEHistoryDataResponse";

    public static final String SAVE_IMG_LOCAL_RESPONSE = "saveImgLocalResponse";

    public static final String ON_BLUETOOTH_ADAPTER_STATE_CHANGE_RESPONSE="onBluetoothAdapterStateChangeResponse";
    public static final String GET_BLUETOOTH_ADAPTER_STATE_RESPONSE="getBluetoothAdapterStateResponse";

    public static final String SEND_BLE_STATE_TYPE="sendBLEStateType";
    public static final String SEND_BLE_STATUS_DATA = "sendBLEStatusData";
    public static final String SEND_BLE_POWER = "sendBLEPower";
    /**
     * The value is spelled "Bridege", unlike the constant name. Any code that needs this text must
     * use the value exactly as written.
     */
    public static final String SEND_APP_JS_BRIDGE_VERSION = "sendAPPJSBridegeVersion";
    public static final String SEND_APP_LANGUAGE = "sendAPPLanguage";

    /**
     * The "updata" prefix is part of these values, so the same applies to these four constants and
     * the one below them.
     */
    public static final String UPDATA_RUN_DATA = "updataRunData";
    public static final String UPDATA_CONTROL_DATA = "updataControlData";
    public static final String UPDATA_ERROR_DATA = "updataErrorData";
    public static final String UPDATA_CONFIG_DATA = "updataConfigData";
    public static final String UPDATA_ON_OFF_STATE = "updataOnOffState";

    public static final String GET_DEVICE_INFO_RESPONSE = "getDeviceInfoResponse";
    public static final String SHOW_ALERT_VIEW_RESPONSE = "showAlertViewResponse";
    public static final String GET_NETWORK_TYPE_RESPONSE = "getNetworkTypeResponse";
    public static final String ON_NETWORK_STATUS_CHANGE_RESPONSE = "onNetworkStatusChangeResponse";

    /**
     * STATE_IDLE and STATE_UNKNOWN both equal 0. A stored 0 can therefore mean either one, and a
     * switch cannot list both as separate cases.
     */
    public static final int STATE_IDLE = 0;//按键控制状态
    public static final int STATE_ACTIVE = 1;//正在获取状态
    public static final int STATE_PAUSED = 2;//app主动暂停状态
    public static final int STATE_STOPPED = 3;//已中断
    public static final int STATE_UNKNOWN = 0;//待机，未知
}
