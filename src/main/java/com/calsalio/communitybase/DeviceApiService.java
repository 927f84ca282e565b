/*
 * Builds and sends the app's device-related HTTP requests: router lookup, device and product
 * queries, binding, configuration values, firmware version checks and user info. Each method
 * returns an RxJava Observable of a Gson-parsed ApiResult. Every method follows one pattern. It
 * picks a UrlPaths path and fills a HetParamsMerge with query fields. It then sets the path and
 * request flags, and passes the resulting map, the AppGlobalHost host and a TypeToken-derived Type
 * to a new HeTHttpApi get or post. Two private helpers shape values first: getDataVersion reads a
 * cached per-user list version, and parseMainVersion turns a version label into a number.
 * loadAllDevices chains getUserInfo into getAllDevices and reports through a plain callback rather
 * than an Observable.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.ParamValueBean;
import com.calsalio.bind.bean.RouterBean;
import com.calsalio.bind.bean.UserInfoBean;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.BindApiConstants.UrlPaths;
import com.calsalio.bind.util.TimeZoneUtils;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ServerInfoBean;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * 关于设备的接口操作，查、更新、绑定等操作
 */
public class DeviceApiService {
    /**
     * Single shared instance, created lazily by getInstance. The class holds no other state, so
     * each request is built only from its arguments and static helpers such as TimeZoneUtils and
     * AppGlobalHost.
     */
    private static DeviceApiService mInstance;

    private DeviceApiService() {
    }

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists. The
     * repeated test inside the lock stops a thread that was waiting on the lock from creating a
     * second instance after the first thread has finished.
     */
    public static DeviceApiService getInstance() {
        if (mInstance == null) {
            synchronized (DeviceApiService.class) {
                if (mInstance == null) {
                    mInstance = new DeviceApiService();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the dataVersion sent by getAllDevices and getDeviceList. It is read from the
     * DevAllBean that DevAllBean.getData returns for userId. When nothing is cached for that user,
     * it returns "0", so the request carries version 0 instead of failing.
     */
    private String getDataVersion(String userId) {
        String dataversion;
        DevAllBean bean = DevAllBean.getData(userId);
        if (bean == null) {
            dataversion = "0";
        } else {
            dataversion = String.valueOf(bean.getDataVersion());
        }
        return dataversion;
    }

    /**
     * Derives a plain integer string from a version label. It keeps at most the first 6
     * characters, strips every dot and the letter V, then parses the rest. For example, "V1.2.3"
     * stays whole, becomes "123" and returns "123". "V1.2.34" is cut to "V1.2.3" and also gives
     * "123". "01.5" becomes "015" and parses to "15". Input that cannot be parsed, including a
     * null version, falls into one of the catches and returns "0".
     */
    private String parseMainVersion(String version) {
        String value = String.valueOf(0);
        try {
            // Truncating before stripping means only the leading characters of a long label affect
            // the result, so trailing version segments are ignored.
            if (version.length() > 6)
                version = version.substring(0, 6);
            String result = version.replaceAll("\\.", "").replace("V", "");
            // Parsing and then re-printing drops leading zeros. A string left empty after
            // stripping, as from "V..", throws NumberFormatException and keeps the default "0".
            value = String.valueOf(Integer.parseInt(result));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return value;
    }

    /**
     * Posts a router lookup. mac and productId are each sent only when they are neither null nor
     * empty, as judged by TextUtils.isEmpty. Calling with both empty sends only the fields the
     * flags add.
     */
    public Observable<ApiResult<RouterBean>> queryRouter(String mac,String productId) {
        String path = UrlPaths.ROUTER;
        HetParamsMerge params = new HetParamsMerge();
        if (!TextUtils.isEmpty(mac)) {
            params.add("mac", mac);
        }

        if (!TextUtils.isEmpty(productId)) {
            params.add("productId", productId);
        }

        Type type = new TypeToken<ApiResult<RouterBean>>() {
        }.getType();
        // Every POST in this class passes sign(true) and every GET passes sign(false), so a new
        // request should follow the flags of the HTTP method it uses.
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, params.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Lists devices for the given version, sent unchecked alongside appType "1", so a null version
     * is passed straight to HetParamsMerge. listDefaultDevices sends the same request with version
     * fixed at "1.1".
     */
    public Observable<ApiResult<List<DeviceBean>>> listDevices(String version) {
        String path = UrlPaths.LIST_DEVICES;
        HetParamsMerge params = new HetParamsMerge();
        params.add("appType", "1");
        params.add("version", version);
        Type type = new TypeToken<ApiResult<List<DeviceBean>>>() {
        }.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, params.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    public Observable<ApiResult<List<DeviceBean>>> listDefaultDevices() {
        String path = UrlPaths.LIST_DEVICES;
        HetParamsMerge params = new HetParamsMerge();
        params.add("appType", "1");
        params.add("version", "1.1");
        Type type = new TypeToken<ApiResult<List<DeviceBean>>>() {
        }.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, params.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Posts a device report. deviceId and json are optional and are skipped when null or empty,
     * while source is always sent as "4".
     */
    public Observable<ApiResult> reportDevice(String deviceId, String json) {
        String path = UrlPaths.REPORT_DEVICE;
        HetParamsMerge params = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            params.add("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(json)) {
            params.add("json", json);
        }
        params.add("source", "4");
        Type type = new TypeToken<ApiResult<RouterBean>>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, params.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 通过二维码及带参数获取产品信息
     *
     * @param deviceCode 条形码
     */
    public Observable<ApiResult<DevProductBean>> getProductByBarCode(String deviceCode) {
        // Sends the code under the key barCode. It uses the same GET_PRODUCT path as
        // getProductByCode, which sends productId and deviceCode instead.
        String path = UrlPaths.GET_PRODUCT;
        HetParamsMerge params = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceCode)) {
            params.add("barCode", deviceCode);
        }

        Type type = new TypeToken<ApiResult<DevProductBean>>() {
        }.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, params.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }


    /**
     * 获取所有配置说明信息（name 参数不使用）
     */
    public Observable<ApiResult> listParamValues(String name) {
        String path = UrlPaths.PARAM_VALUE;
        Type type = (new TypeToken<ApiResult<ParamValueBean>>() {
        }).getType();
        // The name field is always the literal "%%", whatever argument is given.
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, new HetParamsMerge().add("name", "%%").setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 获取配置说明信息
     *
     * @param name 配置名称
     */
    public Observable<ApiResult<ParamValueBean>> getParamValue(String name) {
        String path = UrlPaths.PARAM_VALUE;
        Type type = (new TypeToken<ApiResult<ParamValueBean>>() {
        }).getType();
        // name is added without an emptiness check, unlike the optional fields elsewhere, so null
        // or empty names reach HetParamsMerge as given.
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, new HetParamsMerge().add("name", name).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 查询多个设备的状态
     *
     * @param macs 多个mac地址
     */
    public Observable<ApiResult<Map>> getMacStates(String macs) {
        // The macs string is sent as given when not empty. This method neither splits nor checks
        // the addresses it carries.
        String path = UrlPaths.MAC_STATES;
        HetParamsMerge params = new HetParamsMerge();
        if (!TextUtils.isEmpty(macs)) {
            params.add("macs", macs);
        }
        // The body is parsed as ApiResult<Map>, matching the method type.
        Type type = new TypeToken<ApiResult<Map>>() {
        }.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, params.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 设备绑定接口
     *
     * @param productId 产品ID
     */
    public Observable<ApiResult<BindSucessBean>> bindDevice(String productId, String mac, String bindCode) {
        // All five fields are added without emptiness checks. version is fixed at "1.1", and
        // timeZone is read from TimeZoneUtils each time the method is called.
        HetParamsMerge params = new HetParamsMerge();
        params.add("productId", productId);
        params.add("timeZone", TimeZoneUtils.getTimeZone());
        params.add("mac", mac);
        params.add("version", "1.1");
        params.add("bindCode", bindCode);

        String path = UrlPaths.BIND;
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, params.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * @param productId 产品ID
     * @param mac       物理地址
     */
    public Observable<ApiResult<BindSucessBean>> bindByPhysicalAddr(String productId, String mac) {
        // The mac argument is sent under the key physicalAddr, not mac, and the request goes to
        // BIND_PHYSICAL rather than the BIND path the other bind methods share.
        String path = UrlPaths.BIND_PHYSICAL;
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, new HetParamsMerge().add("physicalAddr", mac).add("productId", productId).add("version", "1.1").add("timeZone", TimeZoneUtils.getTimeZone()).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 通过产品Id和设备Code获取产品信息
     */
    public Observable<ApiResult<DevProductBean>> getProductByCode(String productId, String deviceCode) {
        // Either field may be left out when null or empty. With both empty, the request carries
        // only the flag-derived fields.
        String path = UrlPaths.GET_PRODUCT;
        HetParamsMerge params = new HetParamsMerge();
        if (!TextUtils.isEmpty(productId)) {
            params.add("productId", productId);
        }

        if (!TextUtils.isEmpty(deviceCode)) {
            params.add("deviceCode", deviceCode);
        }

        Type type = new TypeToken<ApiResult<DevProductBean>>() {
        }.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, params.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 绑定产品，productId 为 0 时按设备类型参数绑定
     */
    public Observable<ApiResult<BindSucessBean>> bindProduct(DevProductBean device) {

        HetParamsMerge params = new HetParamsMerge();
        // In the productId-0 branch, no productId or version is sent. The other branch sends
        // productId, deviceId and version "1.1". Both send timeZone and mac. bindCode is added
        // whenever it is non-null, so an empty code is still sent; bindWithType skips empty codes.
        // A null device throws NullPointerException here, before any request is built.
        if (device.getProductId() == 0) {
            params.add("bindType", String.valueOf(device.getBindType()));
            params.add("timeZone", TimeZoneUtils.getTimeZone());
            params.add("mac", device.getDeviceMacAddr());
            params.add("deviceBrandId", String.valueOf(device.getBrandId()));
            params.add("deviceSubtypeId", String.valueOf(device.getDeviceSubtypeId()));
            params.add("deviceTypeId", String.valueOf(device.getDeviceTypeId()));
            params.add("protocol", String.valueOf(device.getProtocolVersion()));
            if (device.getBindCode() != null)
                params.add("bindCode", device.getBindCode());
        } else {
            params.add("productId", String.valueOf(device.getProductId()));
            params.add("timeZone", TimeZoneUtils.getTimeZone());
            // A null or empty deviceId is sent as "", so the deviceId key is always present in
            // this branch.
            params.add("deviceId", TextUtils.isEmpty(device.getDeviceId()) ? "" : device.getDeviceId());
            params.add("mac", device.getDeviceMacAddr());
            params.add("version", "1.1");
            if (device.getBindCode() != null)
                params.add("bindCode", device.getBindCode());
        }
        String path = UrlPaths.BIND;
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, params.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);

    }

    /**
     * This and getHtml5Config send identical "html5" lookups. They are the only requests in this
     * class that pass accessToken(false).
     */
    public Observable<ApiResult<ParamValueBean>> getHtml5Param() {
        String path = UrlPaths.PARAM_VALUE;
        Type type = (new TypeToken<ApiResult<ParamValueBean>>() {
        }).getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, new HetParamsMerge().add("name", "html5").setPath(path).isHttps(true).sign(false).accessToken(false).timeStamp(true).getParams(), type);
    }

    /**
     * 参数变更绑定的设备
     */
    public Observable<ApiResult<BindSucessBean>> bindWithParam(String productId,String deviceId,String params) {
        String path = UrlPaths.BIND;
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        // Sends version "1.2", unlike the bind methods that send "1.1". The device id goes under
        // deviceIdentifier, and the params string goes unchanged under deviceParam.
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, new HetParamsMerge().add("deviceIdentifier", deviceId).add("deviceParam", params).add("productId", productId).add("version", "1.2").add("timeZone", TimeZoneUtils.getTimeZone()).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 获取设备列表
     */
    public Observable<ApiResult<DevAllBean>> getAllDevices(String params) {
        // The params argument is used only as the user id for the cached dataVersion lookup and is
        // never sent itself. Example: if the user has no cached DevAllBean, the request carries
        // appType "1" and dataVersion "0".
        Type type = (new TypeToken<ApiResult<DevAllBean>>() {
        }).getType();
        String path = UrlPaths.ALL_DEVICES;
        return new HeTHttpApi().
                get(AppGlobalHost.getHost(),
                        path,
                        new HetParamsMerge().add("appType", "1").add("dataVersion", getDataVersion(params)).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(),
                        type);
    }

    /**
     * 获取用户的设备列表，userId picks the cached dataVersion as in getAllDevices
     */
    public Observable<ApiResult<DevAllBean>> getAllDevicesByUser(String userId) {
        return getAllDevices(userId);
    }

    /**
     * 通过Mac绑定设备
     *
     * @param productId 产品ID
     */
    public Observable<ApiResult<BindSucessBean>> bindByMac(String productId, String mac) {
        String path = UrlPaths.BIND;
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        // Sends the same fields as bindDevice except bindCode, and adds no emptiness checks.
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, new HetParamsMerge().add("mac", mac).add("productId", productId).add("version", "1.1").add("timeZone", TimeZoneUtils.getTimeZone()).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    public Observable<ApiResult<UserInfoBean>> getUserInfo() {
        Type type = (new TypeToken<ApiResult<UserInfoBean>>() {
        }).getType();
        String path = UrlPaths.USER_INFO;
        // Sends no fields of its own. loadAllDevices takes the user id from this result.
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, new HetParamsMerge().setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 通过IMEI绑定设备
     */
    public Observable<ApiResult<BindSucessBean>> bindByImei(int productId, String mac, String imei) {
        // mac and imei are optional, while the int productId is always sent as a string, for
        // example "0" when zero.
        String path = UrlPaths.BIND;
        HetParamsMerge params = new HetParamsMerge();
        if (!TextUtils.isEmpty(mac)) {
            params.add("mac", mac);
        }
        if (!TextUtils.isEmpty(imei)) {
            params.add("imei", imei);
        }
        params.add("productId", String.valueOf(productId));
        params.add("version", "1.1");
        params.add("timeZone", TimeZoneUtils.getTimeZone());

        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, params.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }


    public Observable<ApiResult<ParamValueBean>> getHtml5Config() {
        String path = UrlPaths.PARAM_VALUE;
        Type type = (new TypeToken<ApiResult<ParamValueBean>>() {
        }).getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, new HetParamsMerge().add("name", "html5").setPath(path).isHttps(true).sign(false).accessToken(false).timeStamp(true).getParams(), type);
    }

    /**
     * 获取设备列表
     */
    public Observable<ApiResult<DevAllBean>> getDeviceList(String params) {
        // Builds the same fields as getAllDevices, including the cached dataVersion for the given
        // user id, but targets DEVICE_LIST.
        Type type = (new TypeToken<ApiResult<DevAllBean>>() {
        }).getType();
        String path = UrlPaths.DEVICE_LIST;
        return new HeTHttpApi().
                get(AppGlobalHost.getHost(),
                        path,
                        new HetParamsMerge().add("appType", "1").add("dataVersion", getDataVersion(params)).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(),
                        type);
    }

    /**
     * 通过设备ID绑定新设备
     *
     * @param mac 设备mac
     * @param productId 产品ID
     * @param deviceId  设备id
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceById(String mac,  String productId, String deviceId) {
        String path = UrlPaths.BIND;
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        // The only bind request in this class that sends no timeZone field. All four fields are
        // added unchecked.
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, new HetParamsMerge().add("mac", mac).add("productId", productId).add("deviceId", deviceId).add("version", "1.1").setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 按设备类型参数绑定设备
     */
    public Observable<ApiResult<BindSucessBean>> bindWithType(int bindType, String mac, int brandId, int typeId, int subTypeId, int protocol, String bindCode) {
        String path = UrlPaths.BIND;
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        HetParamsMerge params = new HetParamsMerge();
        params.add("bindType", String.valueOf(bindType));
        params.add("timeZone", TimeZoneUtils.getTimeZone());
        params.add("mac", mac);
        params.add("deviceBrandId", String.valueOf(brandId));
        params.add("deviceSubtypeId", String.valueOf(subTypeId));
        params.add("deviceTypeId", String.valueOf(typeId));
        params.add("protocol", String.valueOf(protocol));
        // bindCode is skipped when null or empty. bindProduct, by contrast, still sends an empty
        // code.
        if (!TextUtils.isEmpty(bindCode))
            params.add("bindCode", bindCode);
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, params.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    public Observable<ApiResult<ServerInfoBean>> getServerInfo() {
        String path = UrlPaths.SERVER_INFO;
        Type type = new TypeToken<ApiResult<ServerInfoBean>>() {
        }.getType();
        // Sends no fields of its own, only those the flags add.
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, new HetParamsMerge().setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 判断是否有新的版本
     * @param device    设备
     * @param version   本地版本
     * @param versionType   版本类型
     */
    public Observable<ApiResult> checkVersion(DevProductBean device,String version,int versionType) {
        String path = UrlPaths.CHECK_VERSION;
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();
        // The local version is sent twice: raw as extVersion and through parseMainVersion as
        // mainVersion. Example: "V1.2.3" gives extVersion "V1.2.3" and mainVersion "123". deviceId
        // and brand id come from the bean, so a null device throws before sending.
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, new HetParamsMerge().add("deviceId", device.getDeviceId()).add("extVersion", version).add("mainVersion", parseMainVersion(version)).add("versionType", String.valueOf(versionType)).add("deviceBrandId", String.valueOf(device.getBrandId())).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 判断是否有新的版本
     * @param didentifier    设备id
     * @param version  本地版本
     * @param versionType  版本类型
     */
    public Observable<ApiResult> checkFirmwareVersion(String didentifier, int brandId, String version, int versionType) {
        String path = UrlPaths.CHECK_VERSION;
        Type type = new TypeToken<ApiResult>() {
        }.getType();

        // Sends the same fields as checkVersion, but takes the device id and brand id as plain
        // arguments instead of a DevProductBean.
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, new HetParamsMerge().add("deviceId", didentifier).add("extVersion", version).add("mainVersion", parseMainVersion(version)).add("versionType", String.valueOf(versionType)).add("deviceBrandId", String.valueOf(brandId)).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 获取最新的设备信息
     */
    public Observable<ApiResult<DeviceBean>> getDevice(String deviceid) {
        String path = UrlPaths.GET_DEVICE;
        Type type = new TypeToken<ApiResult<DeviceBean>>() {
        }.getType();
        // Sends deviceId unchecked with version fixed at "1.1".
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, new HetParamsMerge().add("deviceId", deviceid).add("version", "1.1").setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 加载设备列表
     */
    public void loadAllDevices(final Action1<ApiResult<DevAllBean>> callback) {
        // Runs two requests in sequence and reports once through the callback. The callback
        // receives null when either stage delivers a null result. It receives a new result
        // carrying only code and msg when the user lookup fails or has no data, or when the list
        // returns a non-zero code. It receives the list result itself on success, and code -1 with
        // the exception message when either stage errors.
        this.getUserInfo().subscribe(new Action1<ApiResult<UserInfoBean>>() {
            @Override
            public void call(ApiResult<UserInfoBean> userId2) {
                if (userId2 == null) {
                    callback.call(null);
                    return;
                }
                // A result with code 0 but no data also takes this path, so the callback then
                // receives code 0 with no data.
                if (userId2.getCode() != 0 || userId2.getData() == null) {
                    ApiResult<DevAllBean> result = new ApiResult<DevAllBean>();
                    result.setCode(userId2.getCode());
                    result.setMsg(userId2.getMsg());
                    callback.call(result);
                    return;
                }

                UserInfoBean userId = userId2.getData();
                // The user id from the profile selects the cached dataVersion that getAllDevices
                // sends.
                getAllDevices(userId.getUserId()).subscribe(new Action1<ApiResult<DevAllBean>>() {
                    @Override
                    public void call(ApiResult<DevAllBean> result) {
                        if (result == null) {
                            callback.call(null);
                            return;
                        }
                        // On a non-zero code, the response is rebuilt from code and msg only, so
                        // any data in the server result is dropped.
                        if (result.getCode() != 0) {
                            ApiResult<DevAllBean> response = new ApiResult<DevAllBean>();
                            response.setCode(result.getCode());
                            response.setMsg(result.getMsg());
                            callback.call(response);
                        } else {
                            callback.call(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ApiResult<DevAllBean> result = new ApiResult<DevAllBean>();
                        // Both error handlers use code -1 with the throwable's message, and msg is
                        // null when the exception has no message.
                        result.setCode(-1);
                        result.setMsg(e.getMessage());
                        callback.call(result);
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                ApiResult<DevAllBean> result = new ApiResult<DevAllBean>();
                result.setCode(-1);
                result.setMsg(e.getMessage());
                callback.call(result);
            }
        });
    }
}
