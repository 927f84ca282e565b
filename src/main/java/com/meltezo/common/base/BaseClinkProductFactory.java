/*
 * Bridges the module lifecycle to concrete product subclasses: config start/stop and register
 * calls are checked for their listeners and then forwarded to the abstract onProduct hooks.
 * Binding runs as an asynchronous chain. getHetUserId builds a key from the user id and productId,
 * and bindForCLink posts it. An optional mappingSerial stores the mac-to-device mapping, and
 * getBindState then polls until a DeviceBean arrives, reporting each outcome to
 * onModuleRegisterListener. Polls are rescheduled on the main-thread handler and share the static
 * retry counter; onModuleDestroy sets isDestory and drops pending posts so polling stops. getArgs
 * and onInterceptor hand wifi-input setup to an optional interceptor.
 */
package com.meltezo.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.api.CommonApi;
import com.meltezo.common.api.CommonApiResult;
import com.meltezo.common.api.DetailApi;
import com.meltezo.common.base.product.BaseProduct;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.communitybase.BaseClinkModule;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommonRepository;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.log.Logc;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.api.interceptor.OnWiFiInoutActivityCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * clink sdk common base product
 */
public abstract class BaseClinkProductFactory extends BaseClinkModule implements BaseProduct {
    public static final String TAG = BaseClinkProductFactory.class.getSimpleName();
    /**
     * Retry counter for getBindState, static so every instance shares it; each successful bind
     * response resets it to 0, and each failed or empty poll increments it.
     */
    private static int count = 0;
    /**
     * Poll limit: with count starting at 0, getBindState runs at most 10 times, the first call
     * plus 9 retries spaced 500 ms apart.
     */
    private static final int GET_BIND_STATE_COUNT = 10;
    /**
     * Product id given by init; 0 means unset, and getProductId then falls back to moduleBean.
     */
    protected int productId = 0;
    /**
     * Runs retry Runnables on the main thread; onModuleDestroy removes every pending callback
     * posted here.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    protected IWiFiInputActivityInterceptor interceptor;
    protected OnWiFiInoutActivityCallback wiFiInoutActivityCallback;

    /**
     * Set by onModuleDestroy and cleared when a register starts; the empty-DeviceBean retry path
     * checks it before posting and again after the delay.
     */
    protected AtomicBoolean isDestory = new AtomicBoolean(false);
    protected AtomicBoolean hasPermissions = new AtomicBoolean(true);
    /**
     * 开始配置流程
     *
     * @param activity   {@link Activity}
     * @param moduleBean {@link ModuleBean}
     * @return
     */
    @Override
    protected int onModuleStartConfig(Activity activity, ModuleBean moduleBean) {
        Logc.info(TAG, "onModuleStartConfig");
        // Returns 1 without starting when the config listener or either the permission or QR-scan
        // API is missing; otherwise the subclass result is returned unchanged.
        if (onModuleConfigListener == null) {
            return 1;//回调为空
        } else if (permissionApi == null || qrScanApi == null) {
            return 1;
        }
        return onProductStartConfig();
    }

    /**
     * 停止配置流程
     */
    @Override
    protected void onModuleStopConfig() {
        onProductStopConfig();
    }

    /**
     * 获取 clink moduleId
     *
     * @return
     */
    @Override
    public int getClinkModuleId() {
        // WIFI, BLE, GSM and DIRECT map to 156, 158, 159 and 160; any other type, null included,
        // falls back to the WIFI value 156. getArgs uses the same mapping.
        ModuleType moduleType = getModuleType();
        if (moduleType == ModuleType.WIFI) {
            return 156;
        } else if (moduleType == ModuleType.BLE) {
            return 158;
        } else if (moduleType == ModuleType.GSM) { //GSM
            return 159;
        }else if (moduleType == ModuleType.DIRECT) { //直连模组
            return 160;
        } else {
            return 156;
        }
    }

    /**
     * Default hooks: no custom page is needed, and startPage does nothing here.
     */
    public boolean isNeedCustomPage() {
        return false;
    }

    public void startPage(Context context, H5PackParamBean h5PackParamBean) {

    }

    /**
     * 配置模块类型
     */
    public abstract ModuleType getModuleType();

    /**
     * 开始配置流程
     *
     * @return
     */
    public abstract int onProductStartConfig();

    /**
     * 停止配置流程
     */
    protected abstract void onProductStopConfig();

    /**
     * 开始绑定
     *
     * @return
     */
    @Override
    protected int onModuleStartRegiter(ModuleBean moduleBean) {
        // Without a register listener the bind is not started and 1 is returned; otherwise
        // isDestory is reset so a flag left by an earlier destroy does not stop this bind's
        // polling.
        if (onModuleRegisterListener == null) {
            return 1;//回调为空
        }
        isDestory.set(false);
        return onProductStartBind();
    }

    /**
     * 开始绑定
     *
     * @return
     */
    public abstract int onProductStartBind();

    protected abstract void onProductDestroy();

    /**
     * 获取用户ID，以用户ID拼接productId作为标识进行绑定
     */
    protected void getHetUserId() {
        // Fetches the logged-in user asynchronously and, when a non-empty user id comes back,
        // binds with a key built from it and productId.
        HetLoginCommonRepository hetLoginCommonRepository = new HetLoginCommonRepository(activity);
        hetLoginCommonRepository.getUserInfo()
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> hetUserInfoBeanIApiResult) {
                        // A null or non-ok result fails the register with -1 and no throwable;
                        // unlike the other failure branches, no toast is shown here.
                        if (hetUserInfoBeanIApiResult != null && hetUserInfoBeanIApiResult.isOk()) {
                            Logc.info(TAG, "get user info success");
                            HetUserInfoBean userInfoBean = hetUserInfoBeanIApiResult.getData();
                            if (userInfoBean != null) {
                                String userId = userInfoBean.getUserId();
                                if (!TextUtils.isEmpty(userId)) {
                                    // Key is the first 20 characters of the user id followed by
                                    // productId, so substring needs an id of at least 20
                                    // characters; e.g. id "abcdefghijklmnopqrstuv" with productId
                                    // 12 gives "abcdefghijklmnopqrst12".
                                    String mac = userId.substring(0, 20) + productId;
                                    String params = null;
                                    try {
                                        // The params carry only an empty deviceSerialNumber;
                                        // params stays null if building the JSON throws.
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("deviceSerialNumber", "");
                                        params = jsonObject.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    bindForCLink(mac, params);
                                } else {
                                    onModuleRegisterListener.onRegisterFailed(-1, null);

                                    Logc.e("bind====: get userId failed, uerId is null");
                                    Logc.report(new Throwable("get userId failed, uerId is null"));
                                    ToastUtil.showShortToast(activity, "获取Clife用户失败,用户Id为空");
                                }
                            } else {
                                onModuleRegisterListener.onRegisterFailed(-1, null);

                                Logc.e("bind====: get userId failed : hetUserInfoBean == null");
                                Logc.report(new Throwable("get userId failed, hetUserInfoBean == null"));
                                ToastUtil.showShortToast(activity, "获取Clife用户失败,用户数据为空");
                            }
                        } else {
                            Logc.e("bind====: get userId failed");
                            Logc.report(new Throwable("get userId failed"));
                            onModuleRegisterListener.onRegisterFailed(-1, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors from the user-info request also fail the register with -1, this time
                    // passing the throwable on.
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showShortToast(activity, "获取Clife用户失败, error" + throwable.getMessage());
                        Logc.e("bind====: throwable:" + throwable.getMessage());
                        onModuleRegisterListener.onRegisterFailed(-1, throwable);
                        Logc.report(throwable);
                    }
                });
    }

    /**
     * Binds without saving the mac mapping for non-BLE modules.
     */
    protected void bindForCLink(String mac, String params) {
        bindForCLink(mac, params, false);
    }

    /**
     * 绑定设备
     *
     * @param mac     key
     * @param params  value
     * @param saveMac 非BLE模组时是否保存mac映射
     * @see #bindForCLink(String, String)
     */
    protected void bindForCLink(String mac, String params, boolean saveMac) {
        // Uses moduleBean's product id, not the productId field, with mac as key and params as
        // value.
        httpApi.bindForCLink(String.valueOf(moduleBean.getProductId()), mac, params, new IHttpCallback<BindSucessBean>() {
            @Override
            public void onFailed(int errorCode, Throwable throwable) {
                // A transport failure reports both the state and the failure with the same
                // errorCode.
                Logc.e("bind====: bind failed : " + throwable.getMessage());
                onModuleRegisterListener.onRegiterState(errorCode, throwable.getMessage());
                onModuleRegisterListener.onRegisterFailed(errorCode, throwable);
                Logc.report(throwable);
            }

            @Override
            public void onResponse(BindSucessBean bindSucessBean) {
                // A null body fails the register with code 1.
                if (bindSucessBean == null) {
                    Logc.e("bind====: bind failed : BindSucessBean is null");
                    Logc.report(new Throwable("BindSucessBean is null"));
                    onModuleRegisterListener.onRegisterFailed(1, new Exception("BindSucessBean is null"));
                } else {
                    // Resets the shared retry counter so polling for this bind starts from zero.
                    count = 0;
                    // BLE modules save the mapping unless isNoMacBind is true; other modules save
                    // it only when saveMac is true. Every branch ends in getBindState, directly or
                    // after mappingSerial succeeds.
                    if (getModuleType() == ModuleType.BLE) { //BLE
                        if (isNoMacBind()) { //没有mac绑定逻辑不做保存mac的逻辑
                            Logc.record("bind====: bind success");
                            getBindState(bindSucessBean, mac);
                        } else {
                            mappingSerial(bindSucessBean, mac);
                        }
                    } else { //非BLE
                        if (saveMac) { //保存mac
                            mappingSerial(bindSucessBean, mac);
                        } else {
                            Logc.record("bind====: bind success");
                            getBindState(bindSucessBean, mac);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 是否需要保存mac到设备端,true 不需要调用保存mac接口，false，需要调用保存mac接口
     * 默认false
     *
     * @return
     */
    public boolean isNoMacBind() {
        // Returning true skips mappingSerial for BLE modules only; for non-BLE modules the saveMac
        // argument decides.
        return false;
    }

    /**
     * 额外参数，可提供 wifiId、deviceId，用于 {@link #fillDeviceId(JSONObject, String)}
     *
     * @return
     */
    public JSONObject onClinkParam() {
        // The default null makes fillDeviceId write the given deviceId for both keys.
        return null;
    }

    /**
     * 保存mac与设备的映射，成功后查询绑定状态，失败则删除设备
     *
     * @param result
     * @param mac
     */
    protected void mappingSerial(final BindSucessBean result, final String mac) {
        // The bound device id serves both for the mapping and, if mapping fails, for unbinding
        // that same device.
        final String deviceId = result.getDeviceId();
        CommonApi.getInstance().mappingSerial(deviceId, mac)
                .subscribe(new Action1<CommonApiResult<String>>() {
                    @Override
                    public void call(CommonApiResult<String> stringCommonApiResult) {
                        // Failure or error on the mapping call unbinds the device before failing
                        // the register with -1, so a device without its mac mapping is not left
                        // bound.
                        if (stringCommonApiResult.isSuccess()) {
                            Logc.record("bind====: mappingSerial success");
                            getBindState(result, mac);
                        } else {
                            Logc.e("bind====: save mac failed");
                            Logc.report(new Throwable("bind====: save mac failed"));
                            deleteDevice(deviceId);
                            onModuleRegisterListener.onRegisterFailed(-1, null);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Logc.e("bind====: bind save mac failed");
                        Logc.report(new Throwable("bind====: save mac failed"));
                        deleteDevice(deviceId);
                        onModuleRegisterListener.onRegisterFailed(-1, throwable);
                    }
                });
    }

    /**
     * 删除设备
     *
     * @param deviceId 设备id
     */
    private void deleteDevice(String deviceId) {
        // Fire-and-forget unbind: success is only logged and errors with a message only warned;
        // nothing goes to the register listener.
        DetailApi.getApi().unbind(deviceId).subscribe(new Action1<String>() {
            @Override
            public void call(String apiResult) {
                Logc.info(TAG, "unbind : " + apiResult);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable != null && throwable.getMessage() != null) {
                    Logc.warn(TAG, throwable);
                }
            }
        });
    }

    /**
     * 获取绑定状态，得到deviceId,判断绑定成功失败主要是根据DeviceBean==null
     *
     * @param result
     */

    private void getBindState(final BindSucessBean result, final String mac) {
        // Polls the bind state of the bound device; only a non-null DeviceBean counts as success.
        httpApi.getBindState(result.getDeviceId(), new IHttpCallback<DeviceBean>() {
            @Override
            public void onFailed(final int errorCode, final Throwable throwable) {
                // Failed requests retry after 500 ms on the main handler until count reaches
                // GET_BIND_STATE_COUNT, then pass the last errorCode and throwable to the
                // listener; destroy stops this path by removing the pending Runnable.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //最多重试10次
                        count++;
                        if (count < GET_BIND_STATE_COUNT) {
                            getBindState(result, mac);
                        } else {
                            //给外部抛出错误
                            Logc.e("bind====: getBindState failed : " + throwable.getMessage());
                            onModuleRegisterListener.onRegiterState(errorCode, throwable.getMessage());
                            onModuleRegisterListener.onRegisterFailed(errorCode, throwable);
                            Logc.report(throwable);
                        }
                    }
                }, 500);
            }

            @Override
            public void onResponse(final DeviceBean deviceBean) {
                if (deviceBean == null) {
                    Logc.warn(TAG, "onResponse: getBindState return null");
                    // Checked before posting and again when the Runnable runs, since destroy may
                    // happen during the 500 ms wait.
                    if (isDestory.get()) { //destroy掉就不执行了
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestory.get()) {
                                return;
                            }
                            //最多重试10次
                            count++;
                            // Trace: count is 0 after bind; empty replies raise it to 1 through 9
                            // and each triggers another poll; the tenth empty reply makes it 10
                            // and the register fails with code 1.
                            if (count < GET_BIND_STATE_COUNT) {
                                getBindState(result, mac);
                            } else {
                                //给外部抛出错误
                                Logc.e("bind====: getBindState failed : DeviceBean is null");
                                Logc.report(new Throwable("DeviceBean is null"));
                                onModuleRegisterListener.onRegisterFailed(1,
                                        new Exception("getBindState is null"));
                            }
                        }
                    }, 500);
                } else {
                    // The first non-null DeviceBean ends the chain as success.
                    onModuleRegisterListener.onRegisterSucess(deviceBean);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 保存在Clink注册的productId
     *
     * @param devArgsBean
     */
    public void init(DevArgsBean devArgsBean) {
        // Stores the id from the host's arguments; a nonzero value takes priority in getProductId.
        this.productId = devArgsBean.getProductId();
    }

    /**
     * 获取在host中注册的ProductId
     *
     * @return
     */
    @Override
    public int getProductId() {
        // Order: the init value if nonzero, else moduleBean's product id, else 0 when neither is
        // set.
        if (this.productId != 0) {
            return this.productId;
        } else if (moduleBean != null) {
            return moduleBean.getProductId();
        }
        return 0;
    }

    public BaseClinkProductFactory() {
    }

    /**
     * 填充 deviceId 到 jsobobject
     *
     * @param parent
     * @param deviceId
     * @throws JSONException
     */
    public void fillDeviceId(JSONObject parent, String deviceId) throws JSONException {
        // A null parent is left untouched. wifiId and deviceId each come from onClinkParam when it
        // has that key, else from the argument; e.g. onClinkParam {"wifiId":"w1"} with deviceId
        // "d1" gives wifiId "w1" and deviceId "d1".
        if (parent == null) {
            return;
        }
        JSONObject hetJson = onClinkParam();
        if (hetJson != null) {
            if (hetJson.has("wifiId")) {
                parent.put("wifiId", hetJson.get("wifiId"));
            } else {
                parent.put("wifiId", deviceId);
            }

            if (hetJson.has("deviceId")) {
                parent.put("deviceId", hetJson.get("deviceId"));
            } else {
                parent.put("deviceId", deviceId);
            }
        } else {
            parent.put("wifiId", deviceId);
            parent.put("deviceId", deviceId);
        }
    }


    public DevGuideArgsBean getArgs() {
        // Returns null without an interceptor; an interceptor's own non-null args win over the
        // defaults built below.
        if (interceptor == null) {
            return null;
        }
        DevGuideArgsBean devGuideArgsBean = interceptor.getArgs();
        if (devGuideArgsBean != null) {
            return devGuideArgsBean;
        }
        devGuideArgsBean = new DevGuideArgsBean();
        ModuleType moduleType = getModuleType();
        // Bind type is 0 for the public V4 SDK version and 1 otherwise.
        if (ClinkSDK.getInstance().isPublicV4Version()) {
            devGuideArgsBean.setBindType(0);
        } else {
            devGuideArgsBean.setBindType(1);
        }
        // Only WIFI asks for the wifi input view; a type other than these four leaves module id
        // and view flag at the bean's defaults.
        if (moduleType == ModuleType.WIFI) {
            devGuideArgsBean.setModuleId(156);
            devGuideArgsBean.setNeedWiFiInputView(true);
        } else if (moduleType == ModuleType.BLE) {
            devGuideArgsBean.setModuleId(158);
            devGuideArgsBean.setNeedWiFiInputView(false);
        } else if (moduleType == ModuleType.GSM) {
            devGuideArgsBean.setModuleId(159);
            devGuideArgsBean.setNeedWiFiInputView(false);
        } else if (moduleType == ModuleType.DIRECT) {
            devGuideArgsBean.setModuleId(160);
            devGuideArgsBean.setNeedWiFiInputView(false);
        }
        return devGuideArgsBean;
    }

    public IWiFiInputActivityInterceptor getInterceptor() {
        return interceptor;
    }

    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, OnWiFiInoutActivityCallback wiFiInoutActivityCallback) {
        // Without an interceptor, or with null params, returns false and the callback is not
        // stored; otherwise the callback is kept and the interceptor's answer returned.
        if (interceptor != null) {
            if (wiFiInputParamBean == null) {
                Logc.warn(TAG, "onInterceptor: wiFiInputParamBean is null");
                return false;
            }
            this.wiFiInoutActivityCallback = wiFiInoutActivityCallback;
            return interceptor.onInterceptor(wiFiInputParamBean, wiFiInoutActivityCallback);
        } else {
            return false;
        }
    }

    @Override
    protected void onModuleDestroy() {
        // The flag is set first so a poll reply arriving later does not reschedule, then pending
        // retries are removed, and only then is the product told to clean up.
        isDestory.set(true);
        handler.removeCallbacksAndMessages(null);
        onProductDestroy();
    }
}
